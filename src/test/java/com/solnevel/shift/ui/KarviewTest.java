package com.solnevel.shift.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.solnevel.shift.AppTest;
import com.solnevel.shift.R;
import com.solnevel.shift.service.ConexionServicio;
import com.solnevel.shift.ui.activities.PrincipalActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Karview features: a stored user with idUsuarioKarview 101 on the main screen, in UTC-5. */
public abstract class KarviewTest extends AppTest {

    static final String USER = "{\"_id\":\"u1\",\"nombre\":\"Ana\",\"correo\":\"ana@example.com\",\"idUsuarioKarview\":101,\"bicicletas\":[]}";
    /** fecha_dato of every row, UTC; shown in UTC-5 as 2024-05-01 07:30:00. */
    static final String FECHA = "2024-05-01 12:30:00";

    private final TimeZone zona = TimeZone.getDefault();
    private final List<RecordedRequest> pendientes = new ArrayList<>();
    ActivityController<PrincipalActivity> principal;
    ShadowActivity.IntentForResult pedida;

    @Before
    public void utcMenos5() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
    }

    @After
    public void cerrar() {
        if (principal != null)
            principal.pause();
        TimeZone.setDefault(zona);
    }

    /** A tracking row (RespuestaRastreo.LRastreo) as Karview sends it. */
    static String fila(int idEquipo, double lat, double lng) {
        return String.format(Locale.US, "{\"idEquipo\":%d,\"idVehiculo\":%d,\"idEquipoTipo\":1,\"alias\":\"V%d\",\"latitud\":%.2f,\"longitud\":%.2f,"
                + "\"fecha_dato\":\"%s\",\"idVehiculoTipo\":8,\"placa\":\" P-%d \",\"equipo\":\"GPS-%d\",\"tipo\":\"GPS\",\"velocidad\":45.5,"
                + "\"ign\":1,\"gps\":1,\"gsm\":0,\"color\":\"#43A047\",\"acronimo\":\"NOR\",\"bloqueado\":false}",
                idEquipo, idEquipo - 2500, idEquipo, lat, lng, FECHA, idEquipo, idEquipo);
    }

    /** The reply of /a/vehiculo/rastreo-*: rows for the devices desde..hasta-1 from 3001 on. */
    static String filas(int desde, int hasta) {
        StringBuilder s = new StringBuilder();
        for (int i = desde; i < hasta; i++)
            s.append(i > desde ? "," : "").append(fila(3001 + i, -4 + i / 100.0, -79.2 - i / 100.0));
        return "{\"en\":1,\"lRastreo\":[" + s + "]}";
    }

    /** Stores the Karview user and starts the main screen, giving ConexionServicio's binding its service as Android would. */
    ActivityController<PrincipalActivity> principal() {
        nuevoServicio();
        return principal(USER);
    }

    ActivityController<PrincipalActivity> principal(String usuario) {
        session(usuario);
        return principal = Robolectric.buildActivity(PrincipalActivity.class).setup();
    }

    /** Android's part of bindService with BIND_AUTO_CREATE: a created ConexionServicio. */
    static void nuevoServicio() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConexionServicio.class),
                Robolectric.setupService(ConexionServicio.class).onBind(null));
    }

    /** The map that the MapFragment of the screen holds. */
    static GoogleMap mapa(PrincipalActivity a) {
        GoogleMap[] mapa = new GoogleMap[1];
        ((MapView) a.findViewById(R.id.mapView)).getMapAsync(m -> mapa[0] = m);
        until(() -> mapa[0] != null);
        return mapa[0];
    }

    /** The vehicle markers (tagged with their idEquipo). */
    static List<Marker> vehiculos(GoogleMap mapa) {
        List<Marker> m = new ArrayList<>();
        for (Marker marker : mapa.getMarkers())
            if (marker.getTag() != null)
                m.add(marker);
        return m;
    }

    /** Starts the activity that the main screen asked for a result (which pauses it), as Android would. */
    <T extends Activity> T abrir(Class<T> clase) {
        pedida = shadowOf(principal.get()).getNextStartedActivityForResult();
        assertEquals(clase.getName(), pedida.intent.getComponent().getClassName());
        principal.pause();
        return Robolectric.buildActivity(clase, pedida.intent).setup().get();
    }

    /** The finished activity's result goes back to the main screen, which resumes (binding a new service). */
    void volver(Activity hija) {
        assertTrue(hija.isFinishing());
        shadowOf(principal.get()).receiveResult(pedida.intent, shadowOf(hija).getResultCode(), shadowOf(hija).getResultIntent());
        nuevoServicio();
        principal.resume();
    }

    static void menu(PrincipalActivity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Form fields of the latest request to the path since the last call for it, waiting up to 5 s
     * for one (the app sends some requests at once, so they arrive in any order).
     */
    Map<String, String> pedido(String path) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; )
                pendientes.add(r);
            RecordedRequest ultimo = null;
            for (Iterator<RecordedRequest> i = pendientes.iterator(); i.hasNext(); ) {
                RecordedRequest r = i.next();
                if (r.getRequestUrl().encodedPath().equals(path)) {
                    ultimo = r;
                    i.remove();
                }
            }
            if (ultimo != null) {
                HttpUrl form = HttpUrl.get("http://form/?" + ultimo.getBody().readUtf8());
                Map<String, String> campos = new HashMap<>();
                for (String k : form.queryParameterNames())
                    campos.put(k, form.queryParameter(k));
                return campos;
            }
            assertTrue("no request to " + path, System.currentTimeMillis() < fin);
        }
    }
}
