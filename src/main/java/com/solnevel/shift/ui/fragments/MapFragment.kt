/*
 * Shows a Google Map with parking markers, route polylines and tracked vehicle markers, and lets
 * the user center on the device location or send a release command for one chosen vehicle.
 * onCreateView inflates the views, and onViewCreated wires the buttons and starts the MapView.
 * Once getMapAsync delivers the map, its callback sets the starting camera and then requests
 * parkings, routes, the vehicle count and the first page of tracking data. latLngToCenter and gps
 * decide who moves the camera first. listaMarkerVehiculos links the vehicle markers to the
 * position frames that arrive through setearParametrosRastreo.
 */
package com.solnevel.shift.ui.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.solnevel.shift.Presenter.PresenterComandos
import com.solnevel.shift.Presenter.PresentadorPrincipalVehiculos
import com.solnevel.shift.R
import com.solnevel.shift.api.request.MoovyPresenter
import com.solnevel.shift.api.responses.ResponseParqueadero
import com.solnevel.shift.api.responses.ResponseRutas
import com.solnevel.shift.api.responses.RespuestaCuantos
import com.solnevel.shift.api.responses.RespuestaGenerica
import com.solnevel.shift.api.responses.RespuestaRastreo
import com.solnevel.shift.interfaces.OnComunicacionComando
import com.solnevel.shift.interfaces.OnComunicacionTrama
import com.solnevel.shift.interfaces.RequestListener
import com.solnevel.shift.models.RespuestaRastreoEscucha
import com.solnevel.shift.models.TramaEscucha
import com.solnevel.shift.ui.base.BaseFragment
import com.solnevel.shift.util.Extras
import com.solnevel.shift.util.Gps
import com.solnevel.shift.util.SesionManager
import com.solnevel.shift.util.Comunicacion

import java.util.Arrays

/**
 * Implements OnComunicacionTrama so a tracking source can push position frames; only the
 * RespuestaRastreoEscucha overload of setearParametrosRastreo acts on them.
 */
class MapFragment : BaseFragment(), OnComunicacionTrama {

    companion object {
        val TAG = "MapFragment"
    }

    /**
     * Nullable because onDestroyView clears it, so the lifecycle forwarders below check for null
     * before calling it.
     */
    private var mapView: MapView? = null
    private var btnScanner: Button? = null
    private var btnLiberar: Button? = null
    private var ivCentrarMapa: ImageView? = null
    /**
     * Assigned only inside the getMapAsync callback; code that can run before then checks
     * isInitialized first.
     */
    private lateinit var googleMap: GoogleMap

    private lateinit var rootView: View
    private lateinit var clickOptions: OnClickOptions

    /**
     * Non-null only while a one-shot location request is running; onLocationChange stops it and
     * clears it after the first fix.
     */
    private var gps: Gps? = null
    /**
     * Stores a target set through setCenter; the parking callback applies it once at zoom 19 and
     * clears it, and while it is set, device fixes do not move the camera.
     */
    private var latLngToCenter: LatLng? = null
    private var vehiculoActivo: RespuestaRastreo.LRastreo? = null
    /**
     * Starts empty, so a Scanner tap before tracking data arrives hands the host an empty list;
     * the tracking response replaces it.
     */
    private var listaVehiculos: ArrayList<RespuestaRastreo.LRastreo>? = ArrayList()
    /**
     * Holds vehicle markers tagged with idEquipo, which setearParametrosRastreo matches against
     * incoming frames.
     */
    private var listaMarkerVehiculos: ArrayList<Marker>? = ArrayList()

    private val locationListener = object : Gps.LocationListener {
        override fun onGooglePlayServicesDisable(status: Int) {

        }

        override fun onGpsEnableSuccess() {

        }

        // Opens the system dialog for changing location settings; its result goes to the activity
        // with Gps.REQUEST_CHECK_SETTINGS, not to this fragment.
        override fun onGpsDisableNewApi(status: Status) {
            activity!!.runOnUiThread {
                try {
                    status.startResolutionForResult(activity, Gps.REQUEST_CHECK_SETTINGS)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }

        // The gps null check makes each request act on one fix only; callbacks that arrive after
        // gps is cleared are ignored.
        override fun onLocationChange(location: Location) {
            if (gps != null) {
                val latLng = LatLng(location.latitude, location.longitude)
                // The device location only moves the camera when no explicit center is pending
                // and the map has been delivered.
                if (latLngToCenter == null && this@MapFragment::googleMap.isInitialized) {
                    centerLocation(latLng)
                }
                gps!!.stopLocationUpdates()
                gps = null
            }
        }

        // Offers the system location settings screen, or cancels the dialog with the negative
        // button.
        override fun onGpsDisable() {
            activity!!.runOnUiThread {
                val alertDialog = AlertDialog.Builder(activity)
                alertDialog.setTitle(getString(R.string.msg_sericios_ubicacion_deshabilitados))
                alertDialog.setMessage(getString(R.string.msg_activar_sericios_ubicacion))
                alertDialog.setPositiveButton(getString(R.string.str_ajustes)) { di, i ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                }
                alertDialog.setNegativeButton(getString(R.string.str_ignorar)) { di, i -> di.cancel() }
                alertDialog.show()
            }
        }
    }

    /**
     * The host supplies this through setListener, which must run before the Scanner button is
     * tapped because clickOptions is lateinit.
     */
    interface OnClickOptions {
        fun onScanner(listaVehiculos: ArrayList<RespuestaRastreo.LRastreo>)
    }

    /**
     * Returns a new fragment with no arguments and no listener set.
     */
    fun newInstance(): MapFragment {
        return MapFragment()
    }

    fun setListener(options: OnClickOptions) {
        this.clickOptions = options
        Log.e("setListener map", "ok ")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Only inflates the layout and looks up views; the listeners and map setup are done in
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_map, container, false)
        mapView = rootView.findViewById(R.id.mapView)
        btnScanner = rootView.findViewById(R.id.btnScanner)
        btnLiberar = rootView.findViewById(R.id.btnLiberar)
        ivCentrarMapa = rootView.findViewById(R.id.ivCentrarMapa)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnScanner!!.setOnClickListener {
            clickOptions.onScanner(listaVehiculos!!)
        }

        btnLiberar!!.setOnClickListener {
            // The dialog is hidden only in respuestaEnviarComando, whatever the outcome.
            mostrarProgressDiealog("Conectando..")
            val presentadorComandos = PresenterComandos(object : OnComunicacionComando {
                override fun conectadoServ() {

                }

                override fun respuestaEnviarComando(respuestaGenerica: RespuestaGenerica?) {
                    ocultarProgressDialog()
                    // An answer restores the button state that setVehiculo switched; a failure
                    // keeps "Liberar" for another try.
                    if (respuestaGenerica != null) {
                        btnLiberar!!.visibility = View.GONE
                        btnScanner!!.visibility = View.VISIBLE
                    } else {
                        Toast.makeText(context, "Lo sentimos intenta nuevamente", Toast.LENGTH_LONG).show()
                    }
                }

            }, Comunicacion.urlServer)
            // Needs setVehiculo to have run first, since vehiculoActivo is dereferenced with !!;
            // it sends the user id, the equipment id and type, and the two fixed values 1 and 2.
            presentadorComandos.enviarComandos(SesionManager(context).user.idUsuarioKarview, vehiculoActivo!!.idEquipo, vehiculoActivo!!.idEquipoTipo, 1, 2)
        }

        ivCentrarMapa!!.setOnClickListener {
            // Each tap starts a new one-shot location request, after stopping the previous one.
            gps?.stopLocationUpdates()
            gps = Gps(context, locationListener)
            gps!!.setLocationListener(locationListener)
            centrarMapa()
        }

        // MapView needs onCreate with the saved state before getMapAsync; the lifecycle overrides
        // below pass on the remaining events.
        mapView!!.onCreate(savedInstanceState)
        mapView!!.getMapAsync { map ->
            googleMap = map

            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL

            // Both moves are instant and set a default view, which later animations or bounds fits
            // replace.
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(14f))
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(-3.997135, -79.203899)))

            //Centrar mapa
            if (latLngToCenter == null) {
                // With no pending center, this asks for permission or enables the my-location
                // layer, and starts a gps request unless a tap has already started one.
                centrarMapa()
                if (gps == null) {
                    gps = Gps(context, locationListener)
                    gps!!.setLocationListener(locationListener)
                }
            }

            // The parking and route requests run independently, so their markers and polylines may
            // arrive in either order.
            val moovyPresenter = MoovyPresenter()
            moovyPresenter.obtenerParquederos(object : RequestListener {
                override fun onError(err: String) {

                }

                override fun onSuccess(responseRequest: Any) {
                    val responseParqueadero = responseRequest as ResponseParqueadero
                    if (googleMap != null) {

                        val builder = LatLngBounds.Builder()
                        // Each parking adds a marker and a bounds point; coordinates[0] is read as
                        // latitude and [1] as longitude.
                        responseParqueadero.parqueaderos.forEach { row ->
                            val latLng = LatLng(row.location.coordinates[0], row.location.coordinates[1])
                            builder.include(latLng)
                            googleMap.addMarker(MarkerOptions()
                                    .position(latLng)
                                    .title(row.nombre)
                                    .snippet(row.descripcion)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_parqueo)))

                        }
                        // A pending center wins over fitting the bounds, and clearing it stops a
                        // later load from reusing it.
                        if (latLngToCenter != null) {
                            centerLocation(latLngToCenter!!, 19f)
                            latLngToCenter = null
                        } else if (responseParqueadero.parqueaderos.isNotEmpty()) {
                            // This fits every parking marker with 180 px padding.
                            // LatLngBounds.Builder.build() needs at least one included point, so
                            // an empty parking list leaves the camera where it is.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 180))
                        }

                    }
                }

            })

            moovyPresenter.obtenerRutas(object : RequestListener {
                override fun onError(err: String) {

                }

                override fun onSuccess(responseRequest: Any) {
                    val responseRutas = responseRequest as ResponseRutas
                    if (googleMap != null) {

                        // One clickable polyline per route, all drawn 10 px wide.
                        responseRutas.rutas.forEach { row ->
                            val polylineOptions = PolylineOptions().clickable(true)

                            // Route points are read as [longitude, latitude], so index 1 is the
                            // latitude, which is the reverse of the parking order above.
                            row.geometry.coordinates.forEach { location ->
                                polylineOptions.add(LatLng(location[1], location[0]))
                            }
                            // Color.parseColor throws IllegalArgumentException on a string it
                            // cannot parse; a null color falls back to the fixed ARGB value.
                            if(row.properties.color != null){
                                polylineOptions.color(Color.parseColor(row.properties.color))
                            }else{
                                polylineOptions.color(Color.parseColor("#FF189CD9"))
                            }
                            // Routes with tipo 1 get a repeating 20 px gap and 20 px dash, while
                            // every other route is solid.
                            if(row.properties.tipo == 1){
                                polylineOptions.pattern(Arrays.asList(Gap(20f), Dash(20f)))
                            }

                            polylineOptions.width(10f)
                            googleMap.addPolyline(polylineOptions)
                        }
                    }
                }

            })

            // Started only after the map exists, because the tracking callback adds markers to
            // googleMap.
            cargarVehiculos()
            // Requests tracking rows with desde 0 and hasta 50.
            obtenerDatosVehiculos(0, 50)
        }
    }


    /**
     * Skips the request when the session user id is 0; a response is only logged, and a null
     * response shows a toast.
     */
    fun cargarVehiculos() {
        if (SesionManager(context).user.idUsuarioKarview == 0) {
            return
        }
        val presentadorPrincipalVehiculos = PresentadorPrincipalVehiculos(Comunicacion.urlServer)
        presentadorPrincipalVehiculos.obtenerCuantosVehiculos(SesionManager(context).user.idUsuarioKarview, object : PresentadorPrincipalVehiculos.OnComunicacionPrincipalVehiculo {
            override fun respuestaContarVehiculos(respuestaCuantos: RespuestaCuantos?) {
                if (respuestaCuantos != null) {
                    Log.e("respuestaCuantos", respuestaCuantos.toString())
                } else {
                    Toast.makeText(context, "No se puede cargar los datos.", Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    ///Obtener datos de rastreo
    fun obtenerDatosVehiculos(desde: Int, hasta: Int) {
        // Uses the same user id guard as cargarVehiculos.
        if (SesionManager(context).user.idUsuarioKarview == 0) {
            return
        }
        val presentadorPrincipalVehiculos = PresentadorPrincipalVehiculos(Comunicacion.urlServer)
        presentadorPrincipalVehiculos.obtenerRastreoAdministrador(SesionManager(context).user.idUsuarioKarview, desde, hasta, object : PresentadorPrincipalVehiculos.OnComunicacionAdministrador {
            override fun respuestaRastreoAdministrador(respuestaRastreo: RespuestaRastreo?) {
                if (respuestaRastreo != null) {
                    Log.e("respuestaRastreo", respuestaRastreo.toString())
                    // Markers from earlier calls stay on the map and in listaMarkerVehiculos, so
                    // each call appends a new set.
                    listaVehiculos = respuestaRastreo.lRastreo

                    listaVehiculos!!.forEach { vehiculo ->

                        val latLng = LatLng(vehiculo.latitud, vehiculo.longitud)
                        val marker = googleMap.addMarker(MarkerOptions()
                                .position(latLng)
                                .title(vehiculo.alias)
                                .snippet(Extras.hora(vehiculo.fecha_dato))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_vehiculo)))
                        // The tag lets setearParametrosRastreo find this marker by parsing
                        // tag.toString() as an Int.
                        marker.tag = vehiculo.idEquipo
                        listaMarkerVehiculos!!.add(marker)

                    }
                }
            }
        })
    }

    /**
     * Without the permission, this requests it with code 1, which onRequestPermissionsResult
     * handles; with the permission, it enables the my-location layer and animates to the map's
     * last known fix, if there is one.
     */
    fun centrarMapa() {

        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            requestPermissions(permissions, 1);
        } else {
            // Before getMapAsync has delivered the map, its callback centers it instead.
            if (this::googleMap.isInitialized) {
                googleMap.isMyLocationEnabled = true
            }
            if (this::googleMap.isInitialized && googleMap.myLocation != null) {
                centerLocation(LatLng(googleMap.myLocation.latitude, googleMap.myLocation.longitude))
            }
        }
    }

    /**
     * Only stores the point, so it should be called before the parking response arrives; while
     * pending, it keeps device fixes from moving the camera.
     */
    fun setCenter(lat: Double, lng: Double) {
        latLngToCenter = LatLng(lat, lng)
    }

    /**
     * Dereferences the buttons, so it needs the view created; it swaps Scanner for Liberar until a
     * command answer swaps them back.
     */
    fun setVehiculo(vehiculo: RespuestaRastreo.LRastreo) {
        this.vehiculoActivo = vehiculo
        btnScanner!!.visibility = View.GONE
        btnLiberar!!.visibility = View.VISIBLE
    }

    /**
     * The default zoom of 17 is used for device-location centering.
     */
    fun centerLocation(latLng: LatLng) {
        centerLocation(latLng, 17f)
    }

    /**
     * Animates rather than jumps, and needs googleMap initialized; every caller shown checks this
     * or runs inside the map callback.
     */
    fun centerLocation(latLng: LatLng, zoom: Float) {
        val cp = CameraPosition.Builder()
                .target(latLng)
                .zoom(zoom)            // Sets the zoom
                .tilt(30f)             // Sets the tilt of the camera to 30 degrees
                .build()                  // Creates a CameraPosition from the builder
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp))
    }

    /**
     * Code 1 matches centrarMapa; for example, grantResults of [PERMISSION_GRANTED] enables the
     * layer, while an empty array from a cancelled request shows the permissions toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (this::googleMap.isInitialized) {
                        googleMap.isMyLocationEnabled = true
                    }
                    if (this::googleMap.isInitialized && googleMap.myLocation != null) {
                        centerLocation(LatLng(googleMap.myLocation.latitude, googleMap.myLocation.longitude))
                    } else {
                        // Reached when the map is not ready yet or has no fix yet.
                        Toast.makeText(context, getString(R.string.msg_esperando_ubicacion_gps), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.msg_permisos_necesarios), Toast.LENGTH_LONG).show();
                }
                return
            }
        }
    }

    /**
     * Forwards only while a view exists, since mapView is null between onDestroyView and the next
     * onCreateView.
     */
    override fun onResume() {
        if (mapView != null) {
            mapView!!.onResume()
        }
        super.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // A view coming back from the back stack brings a new MapView, so the old one goes here.
        mapView?.onDestroy()
        mapView = null
        super.onDestroyView()
    }

    /**
     * mapView is already null after onDestroyView, so this only acts if that did not run.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mapView != null) {
            mapView!!.onDestroy()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (mapView != null) {
            mapView!!.onLowMemory()
        }
    }

    /**
     * Frames delivered through this callback are ignored.
     */
    override fun respuestaTrama(idSkyEquipo: Int, format: String?, ign: Int, bateria: Int, gsm: Int, gps: Int, lat: Double, lon: Double, vel: Double, idKadamEvento: Int, acro: String?, color: String?) {

    }

    /**
     * Each marker posts its own runnable to the UI thread, because Maps objects must be changed on
     * the main thread; the frame's p array is read as [longitude, latitude].
     */
    override fun setearParametrosRastreo(tramaEscucha: RespuestaRastreoEscucha?) {
        listaMarkerVehiculos!!.forEach { marker ->
            activity!!.runOnUiThread {
                if (marker.tag != null) {
                    if (tramaEscucha!!.t != null && Integer.parseInt(marker.tag.toString()) == tramaEscucha.t.ie) {
                        val lat = tramaEscucha.t.p.get(1)
                        val lng = tramaEscucha.t.p.get(0)
                        val latLng = LatLng(lat, lng)
                        marker.position = latLng
                    }
                }

            }

        }
    }

    /**
     * Frames of this type are ignored.
     */
    override fun setearParametrosRastreo(tramaEscucha: TramaEscucha?) {

    }
}
