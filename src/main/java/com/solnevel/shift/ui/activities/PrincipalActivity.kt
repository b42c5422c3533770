/*
 * Hosts the app's main screen: a drawer menu and a bottom tab bar swap fragments into R.id.frame,
 * and fragment callbacks bring the user back to the map. Every show method records the shown
 * screen's tag in fragmentActual, which onKeyDown reads to decide whether Back finishes the
 * activity or returns to the map. For users with a nonzero idUsuarioKarview, onResume starts and
 * binds ConexionServicio. onServiceConnected then registers tracking for idEquipo/idVehiculo and
 * attaches the MapFragment, and onPause undoes all of this. Results from the vehicle picker update
 * the ids used at the next connect, and results from the scanner are handed to the MapFragment.
 */
package com.solnevel.shift.ui.activities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter
import com.solnevel.shift.R
import com.solnevel.shift.api.responses.RespuestaRastreo
import com.solnevel.shift.models.Parqueadero
import com.solnevel.shift.service.ConexionServicio
import com.solnevel.shift.ui.base.BaseActivity
import com.solnevel.shift.ui.fragments.AcercaDeFragment
import com.solnevel.shift.ui.fragments.BicicletasFragment
import com.solnevel.shift.ui.fragments.ContactenosFragment
import com.solnevel.shift.ui.fragments.CursosFragment
import com.solnevel.shift.ui.fragments.EditarClaveFragment
import com.solnevel.shift.ui.fragments.MapFragment
import com.solnevel.shift.ui.fragments.ParqueaderoFragment
import com.solnevel.shift.ui.fragments.PerfilFragment
import com.solnevel.shift.ui.fragments.TipsFragment
import com.solnevel.shift.ui.vehiculos.PrincipalVehiculoActivity
import com.solnevel.shift.util.SesionManager
import com.solnevel.shift.util.UtilNavigationView

/**
 * Acts as the listener for six fragments. Every callback except onScanner ends by calling
 * showMapFragment, and onParqueaderoView also recentres the map afterwards.
 */
class PrincipalActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    ContactenosFragment.OnClickOptions, PerfilFragment.OnClickOptions,
    AcercaDeFragment.OnClickOptions, ParqueaderoFragment.OnClickOptions,
    EditarClaveFragment.OnClickOptions, MapFragment.OnClickOptions {

    /**
     * Holds the tag of the screen last shown, and is set first thing in every show method. It is
     * lateinit, but onCreate always calls showMapFragment, so it is set before any key event
     * reaches onKeyDown.
     */
    lateinit var fragmentActual: String
    /**
     * Set from the result of REQUEST_SELECCION_EQUIPO. It stays 0 until a vehicle is picked, and it
     * is passed to registrarUnicoRastreo on every connect.
     */
    var idVehiculo: Int = 0
    /**
     * Read from the "idEquipo" extra of a successful REQUEST_SELECCION_EQUIPO result, defaulting
     * to 0 when the extra is missing. It is sent together with idVehiculo to
     * registrarUnicoRastreo.
     */
    var idEquipo: Int = 0
    /**
     * The vehicle returned by a successful scanner result. It stays null until one arrives.
     */
    var vehiculoActivo: RespuestaRastreo.LRastreo? = null
    /**
     * Assigned in onServiceConnected and not cleared in onPause, so it can be non-null while
     * unbound. For that reason, every use is also gated on mBound.
     */
    private var conexionServer: ConexionServicio? = null
    /**
     * True only between onServiceConnected and the next onServiceDisconnected or onPause. It gates
     * client registration in showMapFragment, the cerrar/cancelNotification calls in onPause, and
     * rebinding in onResume.
     */
    private var mBound: Boolean = false
    /**
     * True from bindService until the next onPause, so a binding still waiting for
     * onServiceConnected is unbound too.
     */
    private var mBindRequested: Boolean = false
    /**
     * Assigned in onCreate. The show methods toggle its nav_principal item: the map, contact,
     * profile, about and parking screens make it visible, while the bikes and password screens
     * hide it.
     */
    lateinit var navigationView: NavigationView
    /**
     * Nullable, but assigned in onCreate and dereferenced with !! everywhere, so nothing that
     * touches it may run before onCreate.
     */
    var bottomNavigation: AHBottomNavigation? = null

    /**
     * The result comes back as REQUEST_SCANNER and is handled in onActivityResult, which hands the
     * chosen vehicle to the MapFragment.
     */
    override fun onScanner(listaVehiculos: ArrayList<RespuestaRastreo.LRastreo>) {
        val intent = Intent(this, ScannerActivity::class.java)
        intent.putParcelableArrayListExtra("vehiculos", listaVehiculos)
        startActivityForResult(intent, ScannerActivity.REQUEST_SCANNER)
    }

    override fun onEdirPasswordSuccess() {
        showMapFragment()
    }

    override fun onParqueaderoView(parqueadero: Parqueadero) {
        showMapFragment()
        val fragment =
            supportFragmentManager.findFragmentByTag(MapFragment.TAG) as MapFragment
        // showMapFragment runs first so that the map is the visible screen. Elements 0 and 1 of
        // the coordinates are passed to setCenter in that order, so swapping them would move the
        // map to the wrong point.
        fragment.setCenter(parqueadero.location.coordinates[0], parqueadero.location.coordinates[1])
    }


    override fun onCancelSendContact() {
        showMapFragment()
    }

    override fun onSuccessSendContact() {
        showMapFragment()
    }

    override fun onEditPerfilSucces() {
        showMapFragment()
    }

    override fun onSuccessAcercaDe() {
        showMapFragment()
    }

    /**
     * Carries the binding handshake with ConexionServicio. On connect it registers the tracking
     * pair and the MapFragment with the service, and only then marks the activity as bound.
     */
    internal var mConnection: ServiceConnection? = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Bound to ConexionServicio, cast the IBinder and get the service instance
            val binder = service as ConexionServicio.LocalBinder
            conexionServer = binder.service
            // Uses the ids current at connect time. Returning from PrincipalVehiculoActivity
            // delivers onActivityResult before onResume rebinds, so a newly picked vehicle reaches
            // this call on that rebind.
            conexionServer!!.registrarUnicoRastreo(idEquipo, idVehiculo)
            // The cast needs a MapFragment under MapFragment.TAG. onCreate always creates one
            // through showMapFragment before onResume can bind.
            val fragment = supportFragmentManager.findFragmentByTag(MapFragment.TAG) as MapFragment
            conexionServer!!.registrarClienteFragment(fragment)
            mBound = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // conexionServer is kept, but clearing mBound stops showMapFragment and onPause from
            // calling into the service.
            mBound = false
        }
    }

    /**
     * Builds the toolbar, the bottom bar and the drawer, then picks the first screen and hides
     * menu items according to the stored user. Everything here must precede onResume, because the
     * service callback looks up the MapFragment created by showMapFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_principal)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The colour array is handed to the adapter alongside the tab menu.
        val colors = applicationContext.resources.getIntArray(R.array.tab_colors)
        bottomNavigation = findViewById(R.id.bottom_navigation)

// Set colors
        bottomNavigation!!.setDefaultBackgroundColor(resources.getColor(R.color.colorPrimary))
        bottomNavigation!!.setAccentColor(Color.parseColor("#ffffff"))
        bottomNavigation!!.setForceTint(false)
        bottomNavigation!!.setInactiveColor(Color.parseColor("#e2dfdf"))
        bottomNavigation!!.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW

        // Tabs come from R.menu.menu. Positions 0 to 3 map to the map, courses, tips and parking
        // screens, and any other position changes nothing.
        val bottomNavigationAdapter = AHBottomNavigationAdapter(this, R.menu.menu)
        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigation, colors)
        bottomNavigation!!.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                when (position) {

                    0 -> {
                        showMapFragment()
                    }

                    1 -> {
                        showCursosFragment()
                    }

                    2 -> {
                        showTipsFragment()
                    }

                    3 -> {
                        showParqueaderosFragment()
                    }
                }
                return true
            }
        })

        // Links the drawer to the toolbar's navigation button. syncState is called after the
        // listener is attached, so the toggle reflects the drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawer_layout),
            findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = resources.getDrawable(R.drawable.menu)
        toggle.syncState()
        this.navigationView = findViewById(R.id.nav_view)
        this.navigationView.setNavigationItemSelectedListener(this)
        // Fills the drawer header from the stored session.
        UtilNavigationView().cargarHeaderNavigation(this.navigationView, this)
        // The map is shown unconditionally first, so a MapFragment exists under its tag even when
        // the temporary-password screen replaces it right after.
        showMapFragment()

        // A temporary password routes the user to the password-change screen. That screen hides
        // the bottom bar, and Back there finishes the activity, so the user must change the
        // password to reach the map.
        if (SesionManager(applicationContext).user.esClaveTemporal) {
            showCambiarFragment()
        } else {
            showMapFragment()
        }

        // Hides the bikes item when the stored user has an empty bicicletas list.
        if (SesionManager(applicationContext).user.bicicletas.size == 0) {
            val item = this.navigationView.menu.findItem(R.id.nav_mis_bicis)
            item.isVisible = false
        }

        // Hides the vehicles item under the same condition, idUsuarioKarview of 0, that makes
        // onResume skip starting the service.
        if (SesionManager(applicationContext).user.idUsuarioKarview == 0) {
            val item = this.navigationView.menu.findItem(R.id.nav_mis_vehiculos)
            item.isVisible = false
        }
    }

    /**
     * Reuses the existing MapFragment when the tag lookup finds one, so map state survives screen
     * switches. Both branches run the same replace transaction, and each call adds a back-stack
     * entry. The listener is set again on every call.
     */
    fun showMapFragment() {
        fragmentActual = MapFragment.TAG

        val item = navigationView.menu.findItem(R.id.nav_principal)
        item.isVisible = true
        bottomNavigation!!.visibility = View.VISIBLE

        val fragment: MapFragment
        if (supportFragmentManager.findFragmentByTag(MapFragment.TAG) == null) {
            fragment = MapFragment().newInstance()
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, MapFragment.TAG)
                .commit()
        } else {
            fragment = supportFragmentManager.findFragmentByTag(MapFragment.TAG) as MapFragment
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, MapFragment.TAG)
                .commit()
        }

        // When the service is already bound, the current fragment is registered directly. When it
        // is not bound yet, onServiceConnected performs the registration instead.
        if (conexionServer != null && mBound) {
            conexionServer!!.registrarClienteFragment(fragment)
        }
    }

    /**
     * Reuses an existing BicicletasFragment if found. It hides the nav_principal item and keeps
     * the bottom bar visible.
     */
    fun showMisBicisFragment() {
        fragmentActual = BicicletasFragment.TAG

        val item = navigationView.menu.findItem(R.id.nav_principal)
        item.isVisible = false
        bottomNavigation!!.visibility = View.VISIBLE

        if (supportFragmentManager.findFragmentByTag(BicicletasFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, BicicletasFragment().newInstance(), BicicletasFragment.TAG)
                .commit()
        } else {
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(
                    R.id.frame,
                    supportFragmentManager.findFragmentByTag(BicicletasFragment.TAG),
                    BicicletasFragment.TAG
                )
                .commit()
        }
    }

    /**
     * Unlike the drawer screens, this leaves both the nav_principal item and the bottom bar
     * untouched, because it is reached from a bottom tab.
     */
    fun showTipsFragment() {
        fragmentActual = TipsFragment.TAG

        if (supportFragmentManager.findFragmentByTag(TipsFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, TipsFragment().newInstance(), TipsFragment.TAG)
                .commit()
        } else {
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(
                    R.id.frame,
                    supportFragmentManager.findFragmentByTag(TipsFragment.TAG),
                    TipsFragment.TAG
                )
                .commit()
        }
    }

    /**
     * Same pattern as showTipsFragment, and it is also reached from a bottom tab. In onKeyDown,
     * courses and tips finish the activity, just as the map does.
     */
    fun showCursosFragment() {
        fragmentActual = CursosFragment.TAG

        if (supportFragmentManager.findFragmentByTag(CursosFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, CursosFragment().newInstance(), CursosFragment.TAG)
                .commit()
        } else {
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(
                    R.id.frame,
                    supportFragmentManager.findFragmentByTag(CursosFragment.TAG),
                    CursosFragment.TAG
                )
                .commit()
        }
    }

    /**
     * Hides both the bottom bar and the nav_principal item. The listener is set so that
     * onEdirPasswordSuccess can return to the map.
     */
    fun showCambiarFragment() {
        fragmentActual = EditarClaveFragment.TAG
        val item = navigationView.menu.findItem(R.id.nav_principal)
        item.isVisible = false
        bottomNavigation!!.visibility = View.GONE

        if (supportFragmentManager.findFragmentByTag(EditarClaveFragment.TAG) == null) {
            val fragment = EditarClaveFragment().newInstance()
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, EditarClaveFragment.TAG)
                .commit()
        } else {
            val fragment =
                supportFragmentManager.findFragmentByTag(EditarClaveFragment.TAG) as EditarClaveFragment
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, EditarClaveFragment.TAG)
                .commit()
        }
    }

    override fun onBackPressed() {
        // Closes the drawer if it is open, and otherwise falls back to the default back handling.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Every branch falls through to closing the drawer and returning true. Drawer screens set the
     * bottom bar's visibility here, before calling their show method.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.nav_acerca_de -> {
                bottomNavigation!!.visibility = View.GONE
                showAcercaDeFragment()
            }

            R.id.nav_cerrar_sesion -> {
                // The session is cleared before LoginActivity starts, and finish removes this
                // activity, so Back cannot return to it.
                val sesionManager = SesionManager(applicationContext)
                sesionManager.clear()
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }

            R.id.nav_contactenos -> {
                bottomNavigation!!.visibility = View.GONE
                showContactenosFragment()

            }

            R.id.nav_mi_perfil -> {
                bottomNavigation!!.visibility = View.GONE
                showPerfilFragment()
            }

            R.id.nav_mi_saldo -> {
                // Opens a separate activity and leaves the current fragment and fragmentActual
                // unchanged.
                startActivity(Intent(this, SaldoActivity::class.java))
            }

            R.id.nav_mis_bicis -> {
                bottomNavigation!!.visibility = View.VISIBLE
                showMisBicisFragment()
            }

            // The result comes back as REQUEST_SELECCION_EQUIPO and carries idEquipo and
            // idVehiculo.
            R.id.nav_mis_vehiculos -> {
                startActivityForResult(
                    Intent(this, PrincipalVehiculoActivity::class.java),
                    PrincipalVehiculoActivity.REQUEST_SELECCION_EQUIPO
                )
            }

            R.id.nav_principal -> {
                bottomNavigation!!.visibility = View.VISIBLE
                showMapFragment()
            }
        }

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Makes the nav_principal item visible. The caller in onNavigationItemSelected has already
     * hidden the bottom bar.
     */
    fun showContactenosFragment() {
        fragmentActual = ContactenosFragment.TAG
        val item = navigationView.menu.findItem(R.id.nav_principal)
        item.isVisible = true

        if (supportFragmentManager.findFragmentByTag(ContactenosFragment.TAG) == null) {
            val fragment = ContactenosFragment().newInstance()
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, ContactenosFragment.TAG)
                .commit()
        } else {
            val fragment =
                supportFragmentManager.findFragmentByTag(ContactenosFragment.TAG) as ContactenosFragment
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, ContactenosFragment.TAG)
                .commit()
        }
    }

    /**
     * Same pattern as showContactenosFragment. The listener lets onEditPerfilSucces bring the user
     * back to the map.
     */
    fun showPerfilFragment() {
        fragmentActual = PerfilFragment.TAG
        val item = navigationView.menu.findItem(R.id.nav_principal)
        item.isVisible = true

        if (supportFragmentManager.findFragmentByTag(PerfilFragment.TAG) == null) {
            val fragment = PerfilFragment().newInstance()
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, PerfilFragment.TAG)
                .commit()
        } else {
            val fragment =
                supportFragmentManager.findFragmentByTag(PerfilFragment.TAG) as PerfilFragment
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, PerfilFragment.TAG)
                .commit()
        }
    }

    /**
     * Same pattern. onSuccessAcercaDe is the callback that returns to the map.
     */
    fun showAcercaDeFragment() {
        fragmentActual = AcercaDeFragment.TAG
        val item = navigationView.menu.findItem(R.id.nav_principal)
        item.isVisible = true

        if (supportFragmentManager.findFragmentByTag(AcercaDeFragment.TAG) == null) {
            val fragment = AcercaDeFragment().newInstance()
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, AcercaDeFragment.TAG)
                .commit()
        } else {
            val fragment =
                supportFragmentManager.findFragmentByTag(AcercaDeFragment.TAG) as AcercaDeFragment
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, AcercaDeFragment.TAG)
                .commit()
        }

    }

    /**
     * Reached from bottom tab 3, so the bar stays as it is. The listener receives
     * onParqueaderoView, which recentres the map on the chosen parking location.
     */
    fun showParqueaderosFragment() {
        fragmentActual = ParqueaderoFragment.TAG
        val item = navigationView.menu.findItem(R.id.nav_principal)
        item.isVisible = true

        if (supportFragmentManager.findFragmentByTag(ParqueaderoFragment.TAG) == null) {
            val fragment = ParqueaderoFragment().newInstance()
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, ParqueaderoFragment.TAG)
                .commit()
        } else {
            val fragment = supportFragmentManager.findFragmentByTag(ParqueaderoFragment.TAG) as ParqueaderoFragment
            fragment.setListener(this)
            supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimType.FADE.animPair.first, AnimType.FADE.animPair.second)
                .replace(R.id.frame, fragment, ParqueaderoFragment.TAG)
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Inflates the toolbar menu, whose action_informacion item is handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.principal, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_informacion) {
            startActivity(Intent(this, InformacionActivity::class.java))
            return true
        }
        // Items other than action_informacion go to the default handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back closes the open drawer. Otherwise it finishes the activity on the map, courses, tips
     * and password-change screens, and from any other screen it returns to the map instead of
     * popping the back stack.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Any key other than Back goes to the default handling. A Back key is always consumed by
        // returning true.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
                } else if (fragmentActual == MapFragment.TAG || fragmentActual == CursosFragment.TAG || fragmentActual == TipsFragment.TAG) {
                    finish()
                } else if (fragmentActual == EditarClaveFragment.TAG) {
                    finish()
                } else {
                    showMapFragment()
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        // Runs on every return to the foreground. Users with an idUsuarioKarview of 0 get no
        // service at all.
        super.onResume()
        val sesionManager = SesionManager(applicationContext)
        if (sesionManager.user.idUsuarioKarview != 0) {
            val intent = Intent(this, ConexionServicio::class.java)
            // startService keeps the service alive apart from the binding, which is why onPause
            // calls stopService as well as unbinding.
            startService(Intent(this, ConexionServicio::class.java))
            if (mConnection != null && !mBound) {
                // Skipped while already bound. The bindService result is stored so that onPause
                // unbinds only a binding that was actually requested.
                mBindRequested = bindService(intent, mConnection!!, Context.BIND_AUTO_CREATE)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Unbinding a connection that was never bound throws IllegalArgumentException, hence the
        // mBindRequested guard.
        if (mConnection != null && mBindRequested) {
            unbindService(mConnection!!)
        }

        if (conexionServer != null) {
            val intent = Intent(this, ConexionServicio::class.java)
            // cerrar and cancelNotification are called only while bound. stopService runs whenever
            // a service instance was ever received.
            if (mBound) {
                conexionServer!!.cerrar()
                conexionServer!!.cancelNotification(this, ConexionServicio.NOTIFICATION_ID)
            }
            stopService(intent)
        }
        // Both flags are reset so the next onResume binds again and runs onServiceConnected
        // afresh.
        mBound = false
        mBindRequested = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK is assumed to come with a non-null data Intent. A missing id extra falls back
        // to 0, the same as the initial value.
        if (requestCode == PrincipalVehiculoActivity.REQUEST_SELECCION_EQUIPO && resultCode == RESULT_OK) {
            idEquipo = data!!.getIntExtra("idEquipo", 0)
            idVehiculo = data.getIntExtra("idVehiculo", 0)
        }

        if (requestCode == ScannerActivity.REQUEST_SCANNER && resultCode == RESULT_OK) {
            // The "vehiculo" extra is read twice: once into vehiculoActivo and once for
            // MapFragment.setVehiculo, which assumes a MapFragment exists under its tag.
            vehiculoActivo = data!!.getParcelableExtra("vehiculo")
            val mapFragment = supportFragmentManager.findFragmentByTag(MapFragment.TAG) as MapFragment
            mapFragment.setVehiculo(data.getParcelableExtra("vehiculo"))
        }
    }
}
