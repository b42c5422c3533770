/*
 * Builds the vehicle screen's tabs from the user's profiles once a server call returns vehicle
 * counts, then passes those counts to the pager's fragments. onCreate shows a non-cancelable
 * progress dialog and asks the presenter for counts keyed by the session user's id. The callback
 * hides the dialog, creates the tabs and PagerAdapterCnt, stores the response, sums the
 * per-company counts and updates the first tab's title. The fragments read the presenter, login
 * and counts back through the getters, and getRespuestaCuantos returns null until a non-null
 * response has been stored.
 */
package com.solnevel.shift.ui.vehiculos;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.solnevel.shift.Presenter.PresentadorPrincipalVehiculos;
import com.solnevel.shift.R;
import com.solnevel.shift.api.request.RespuestaLogin;
import com.solnevel.shift.api.responses.RespuestaCuantos;
import com.solnevel.shift.ui.vehiculos.fragment.PagerAdapterCnt;
import com.solnevel.shift.util.Function;
import com.solnevel.shift.util.Gps;
import com.solnevel.shift.util.SesionManager;
import com.solnevel.shift.util.Comunicacion;

import java.util.List;

public class PrincipalVehiculoActivity extends Function {

    /**
     * Profile ids compared with getIdPerfil in localizarPerfil: 1 decides the client tab and 2 the
     * company tab.
     */
    private final int ES_PERFIL_CLINETE = 1;
    private final int ES_PERFIL_EMPRESARIAL = 2;

    private TabLayout tabLayout;
    private PagerAdapterCnt adapter;
    private RespuestaCuantos respuestaCuantos;
    private RespuestaLogin user;
    private PresentadorPrincipalVehiculos presentadorPrincipalVehiculos;
    private int cuantosAdministrador;
    /**
     * Sum of getNumVehCiuEmp over every company-city entry, added up in the counts callback from
     * the field's default of 0.
     */
    private int cuantosVehiculosCiudad;

    public static final int REQUEST_SELECCION_EQUIPO = 1110;
    private Dialog pDialogo;

    private static final String TAG = PrincipalVehiculoActivity.class.getName();
    protected Gps gps;
    private boolean bandCambioVista;

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears the flag, so the next pause stops gps unless the flag is set again
        // first.
        bandCambioVista = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_vehiculo);
        ButterKnife.bind(this);
        setupActionBar();


        // Read from local storage and exposed through getRespuestaLogin, where the company
        // fragment takes the administrator id.
        user = new RespuestaLogin().obtenerUsuario(this);
        // Created before the request and kept, because both fragments send their own list requests
        // through getPresentadorPrincipalVehiculos.
        presentadorPrincipalVehiculos = new PresentadorPrincipalVehiculos(Comunicacion.urlServer);
        //Debo obtener los tabs que se cargaran en este caso solo si tiene el perfil cliente debo cargar
        mostrarEspera("Cargando.");
        // The id comes from the user stored by SesionManager; the callback gets either the counts
        // or null.
        presentadorPrincipalVehiculos.obtenerCuantosVehiculos(new SesionManager(getApplicationContext()).getUser().getIdUsuarioKarview(),
                new PresentadorPrincipalVehiculos.OnComunicacionPrincipalVehiculo() {
                    @Override
                    public void respuestaContarVehiculos(RespuestaCuantos cuantos) {
                        ocultarEsperaP();
                        if (cuantos != null) {
                            // Tabs and adapter are created only here, so after a null response the
                            // pager stays empty and adapter stays null.
                            cargarTab(cuantos.getLP());
                            respuestaCuantos = cuantos;
                            cuantosAdministrador = cuantos.getNumVehAdmin();
                            // Example: entries holding 3 and 5 vehicles leave
                            // cuantosVehiculosCiudad at 8.
                            for (RespuestaCuantos.LNumVehCiuEmp lCuantosEmpresa : cuantos.getLNumVehCiuEmp()) {
                                cuantosVehiculosCiudad = cuantosVehiculosCiudad + lCuantosEmpresa.getNumVehCiuEmp();
                            }
                            if (localizarPerfil(cuantos.getLP(), ES_PERFIL_CLINETE)) {
                                // Tab 0 is the client tab only when that profile exists, because
                                // cargarTab adds it first; a count of 4 gives the title "Vehículos
                                // Asignados (4)".
                                if (tabLayout != null && tabLayout.getTabAt(0) != null) {
                                    tabLayout.getTabAt(0).setText("Vehículos Asignados (" + cuantosAdministrador + ")");
                                    // The reference is null while the pager has not yet created
                                    // that page, and in that case the total is not passed on.
                                    if (adapter.getAdministradorFragment() != null)
                                        adapter.getAdministradorFragment().totalAdministrador(cuantosAdministrador);
                                }
                            }
                            // The company fragment builds its groups from getRespuestaCuantos,
                            // which is why respuestaCuantos is stored before this call.
                            if (adapter.getVehiculosEmpresaFragment() != null)
                                adapter.getVehiculosEmpresaFragment().totalAdministrador(cuantosVehiculosCiudad);
                        } else {
                            Toast.makeText(PrincipalVehiculoActivity.this, "No se puede cargar los datos.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Linear scan that returns true at the first profile whose id equals perfil, and false for an
     * empty list.
     */
    public boolean localizarPerfil(List<RespuestaLogin.LP> perfiles, int perfil) {
        for (RespuestaLogin.LP lp : perfiles) {
            if (lp.getIdPerfil() == perfil)
                return true;
        }
        return false;
    }

    /**
     * The client tab, then the company tab, each only with its profile; without either the tab
     * count is 0 and the pager gets no pages.
     */
    public void cargarTab(List<RespuestaLogin.LP> perfiles) {
        tabLayout = findViewById(R.id.tab_layout);
        //Si existe el perfil cliente se agrega el tab
        if (localizarPerfil(perfiles, ES_PERFIL_CLINETE))
            tabLayout.addTab(tabLayout.newTab().setText("Vehículos Asignados"));
        if (localizarPerfil(perfiles, ES_PERFIL_EMPRESARIAL))
            tabLayout.addTab(tabLayout.newTab().setText("Vehículos Empresa"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.pager);
        // The tab count together with the company flag tells the adapter which position, the last
        // one, holds the company fragment.
        adapter = new PagerAdapterCnt(getSupportFragmentManager(), tabLayout.getTabCount(), localizarPerfil(perfiles, ES_PERFIL_EMPRESARIAL), this);
        viewPager.setAdapter(adapter);
        // The two listeners keep pager and tabs in step: a swipe selects the matching tab, and a
        // tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!bandCambioVista) {
            if (gps != null)
                gps.onstop();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still waiting for the counts goes with the window.
        if (pDialogo != null && pDialogo.isShowing())
            pDialogo.dismiss();
        super.onDestroy();
    }

    public PresentadorPrincipalVehiculos getPresentadorPrincipalVehiculos() {
        return presentadorPrincipalVehiculos;
    }

    public RespuestaLogin getRespuestaLogin() {
        return user;
    }

    public RespuestaCuantos getRespuestaCuantos() {
        return respuestaCuantos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of Gps.REQUEST_CHECK_SETTINGS: OK shows a toast, cancel drops gps so onPause
            // skips onstop.
            case Gps.REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Toast.makeText(this, "GPS activado", Toast.LENGTH_LONG).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        gps = null;
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each call replaces pDialogo, so ocultarEsperaP reaches only the newest dialog.
     */
    public void mostrarEspera(String mensaje) {
        pDialogo = new ProgressDialog(this);
        pDialogo.setCancelable(false);
        pDialogo.setTitle(mensaje);
        pDialogo.show();
    }

    public void ocultarEsperaP() {
        // Moves to the UI thread and dismisses 100 ms later; the catch covers a dialog whose
        // window is no longer attached, where dismiss throws IllegalArgumentException.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (pDialogo != null && pDialogo.isShowing())
                                pDialogo.dismiss();
                        } catch (IllegalArgumentException ignore) {
                            ignore.getMessage();
                        }
                    }
                }, 100);
            }
        });
    }
}
