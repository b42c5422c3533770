/*
 * Drives the vehicle screen, opened from the main screen's drawer, against canned server answers.
 * Each test queues an answer for an API path with reply, acts on the screen, then reads back with
 * pedido the parameters the app sent to that path and checks the rows, icons and toasts it shows.
 * misVehiculos opens the screen after a count answer whose lP profiles and lNumVehCiuEmp groups
 * decide which single tab appears: idPerfil 1 gives the assigned-vehicles list and idPerfil 2 the
 * company groups. Paging is checked on both lists, with rows 10 to 20 asked after 0 to 10. Other
 * tests cover a start with no answers, an answer arriving after the screen is destroyed, and a
 * count surviving a Parcel round trip.
 */
package com.solnevel.shift.ui;

import android.app.Activity;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.solnevel.shift.R;
import com.solnevel.shift.api.responses.RespuestaCuantos;
import com.solnevel.shift.ui.vehiculos.PrincipalVehiculoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My vehicles and the company vehicles, opened from the drawer of the main screen. */
public class VehiculosTest extends KarviewTest {

    /**
     * Answers the count request with numVehAdmin 12 plus the given profile and group JSON
     * fragments, opens the screen from the drawer and waits until its one tab exists. The screen
     * must be started with request code 1110, and the count must carry idAdministrador 101. Tests
     * that need a list page queue that answer before calling this.
     */
    PrincipalVehiculoActivity misVehiculos(String perfiles, String grupos) throws Exception {
        reply("/a/vehiculo/contar", "{\"en\":1,\"numVehAdmin\":12,\"lNumVehCiuEmp\":[" + grupos + "],\"lP\":[" + perfiles + "]}");
        principal();
        menu(principal.get(), R.id.nav_mis_vehiculos);
        PrincipalVehiculoActivity v = abrir(PrincipalVehiculoActivity.class);
        assertEquals(1110, pedida.requestCode);
        until(() -> ((TabLayout) v.findViewById(R.id.tab_layout)).getTabCount() == 1);
        assertEquals("101", pedido("/a/vehiculo/contar").get("idAdministrador"));
        return v;
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int icono(View v, int id) {
        // Gives the resource id the ImageView's current drawable was created from, read through
        // Robolectric's shadow, so icon checks compare ids such as R.mipmap.gpsblue rather than
        // bitmaps.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A finger pulls the list up from its bottom edge; the layout calls its listener when its
     * spinner animation ends, which needs frames drawn, so that call is made here.
     */
    static void tirar(SwipyRefreshLayout v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The finger starts mid-width, 5 px above the bottom edge. Twenty moves of 40 px each
        // carry it 800 px up over 200 ms, and the release at 220 ms stays at that height.
        float x = v.getWidth() / 2f, y = v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 800, 0));
        // The gesture alone must start the spinner, so a pull too short to trigger a refresh fails
        // here instead of going on to call the listener.
        assertTrue(v.isRefreshing());
        // The listener the screen set is private to SwipyRefreshLayout, so it is read by
        // reflection; if the library renames mListener this throws NoSuchFieldException.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
    }

    @Test
    public void myVehicles() throws Exception {
        reply("/a/vehiculo/rastreo-administrador", filas(0, 10));
        // Profile 1 with no groups gives the assigned-vehicles tab, whose title shows the
        // numVehAdmin 12 from misVehiculos.
        PrincipalVehiculoActivity v = misVehiculos("{\"idPerfil\":1}", "");
        assertEquals("Vehículos Asignados (12)", ((TabLayout) v.findViewById(R.id.tab_layout)).getTabAt(0).getText());
        RecyclerView lista = v.findViewById(R.id.lista_item_saldo);
        // Waits both for the adapter to hold the 10 rows and for the RecyclerView to lay out a
        // child, since getChildAt(0) below needs a bound view.
        until(() -> lista.getAdapter().getItemCount() == 10 && lista.getChildCount() > 0);
        Map<String, String> filas = pedido("/a/vehiculo/rastreo-administrador");
        assertEquals("0", filas.get("desde"));
        assertEquals("10", filas.get("hasta"));
        View fila = lista.getChildAt(0);
        assertEquals("V3001", texto(fila, R.id.tv_alias));
        assertEquals("P-3001", texto(fila, R.id.txtPlaca));
        assertEquals("2024-05-01", texto(fila, R.id.txtFecha));
        assertEquals("07:30:00", texto(fila, R.id.txtHora));
        assertEquals("45.50km", texto(fila, R.id.tvVelocidad));
        assertEquals(R.drawable.bicicleta, icono(fila, R.id.imgCar));
        assertEquals(R.mipmap.vehiculoblue, icono(fila, R.id.auto));
        assertEquals(R.mipmap.gsmgray, icono(fila, R.id.imgGsm));
        assertEquals(R.mipmap.gpsblue, icono(fila, R.id.imgGps));
        assertEquals(R.drawable.ic_velocidad_baja, icono(fila, R.id.img_velocidad));

        // Tapping the lock icon sends parametro 1 with the row's idEquipo 3001; the answer's m
        // text becomes the toast and the icon switches to the locked one.
        reply("/a/comando/enviar", "{\"en\":1,\"m\":\"Vehículo V3001 bloqueado\"}");
        fila.findViewById(R.id.imgBloqueo).performClick();
        Map<String, String> comando = pedido("/a/comando/enviar");
        assertEquals("3001", comando.get("idEquipo"));
        assertEquals("1", comando.get("parametro"));
        until(() -> "Vehículo V3001 bloqueado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.motor_bloqueado_verde, icono(fila, R.id.imgBloqueo));

        // The second page holds only rows 10 to 12, yet the request still asks hasta 20, so the
        // page of 10 is added to desde rather than clipped to the 12 vehicles counted.
        reply("/a/vehiculo/rastreo-administrador", filas(10, 12));
        lista.scrollToPosition(9);
        // The pull is made only once the list cannot scroll further down, so the gesture reaches
        // the refresh layout instead of scrolling the list.
        until(() -> !lista.canScrollVertically(1));
        tirar(v.findViewById(R.id.swipeRefresh));
        filas = pedido("/a/vehiculo/rastreo-administrador");
        assertEquals("10", filas.get("desde"));
        assertEquals("20", filas.get("hasta"));
        // A count of 12 shows the second page was appended to the first 10 rows rather than
        // replacing them.
        until(() -> lista.getAdapter().getItemCount() == 12);

        // Scrolling back lays row 0 out again so it can be clicked.
        lista.scrollToPosition(0);
        until(() -> texto(lista.getChildAt(0), R.id.tv_alias).equals("V3001"));
        lista.getChildAt(0).performClick();
        assertTrue(v.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertEquals(3001, shadowOf(v).getResultIntent().getIntExtra("idEquipo", 0));
        assertEquals(501, shadowOf(v).getResultIntent().getIntExtra("idVehiculo", 0));
    }

    @Test
    public void myVehiclesWithoutAnswers() throws Exception {
        // No answer is queued, so the main screen's own load fails with this toast. Resetting the
        // toast lets the next wait see only the vehicle screen's failure.
        principal();
        until(() -> "No se puede cargar los datos.".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        menu(principal.get(), R.id.nav_mis_vehiculos);
        PrincipalVehiculoActivity v = abrir(PrincipalVehiculoActivity.class);
        until(() -> "No se puede cargar los datos.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed count leaves the screen without any tab.
        assertEquals(0, ((TabLayout) v.findViewById(R.id.tab_layout)).getTabCount());

        reply("/a/vehiculo/contar", "{\"en\":1,\"numVehAdmin\":1,\"lNumVehCiuEmp\":[],\"lP\":[{\"idPerfil\":1}]}");
        reply("/a/vehiculo/rastreo-administrador", filas(0, 1));
        ShadowToast.reset();
        // A second vehicle screen is started with the same intent the drawer used, now that the
        // count and first page are queued.
        v = Robolectric.buildActivity(PrincipalVehiculoActivity.class, pedida.intent).setup().get();
        RecyclerView lista = v.findViewById(R.id.lista_item_saldo);
        until(() -> lista.getChildCount() == 1);
        lista.getChildAt(0).findViewById(R.id.imgBloqueo).performClick();
        // The command is sent but no answer is queued for it. The wait ends when the latest dialog
        // closes; no toast and the unchanged motor_activado icon show the failure leaves the row
        // as it was.
        pedido("/a/comando/enviar");
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.motor_activado, icono(lista.getChildAt(0), R.id.imgBloqueo));
    }

    @Test
    public void companyVehicles() throws Exception {
        reply("/a/vehiculo/rastreo-empresa", filas(0, 10));
        // Profile 2 with two city and company groups gives the company tab. The second group,
        // Catamayo with numVehCiuEmp 3, is used through the rest of the test.
        PrincipalVehiculoActivity v = misVehiculos("{\"idPerfil\":2}",
                "{\"idEmpresa\":1,\"empresa\":\"Bicis del Sur\",\"idCiudad\":1,\"ciudad\":\"Loja\",\"numVehCiuEmp\":12},"
                        + "{\"idEmpresa\":2,\"empresa\":\"Logística Andina\",\"idCiudad\":2,\"ciudad\":\"Catamayo\",\"numVehCiuEmp\":3}");
        assertEquals("Vehículos Empresa", ((TabLayout) v.findViewById(R.id.tab_layout)).getTabAt(0).getText());
        ExpandableListView lista = v.findViewById(R.id.list_recorrido);
        // Two children means only the two group headers are laid out and neither is expanded.
        until(() -> lista.getChildCount() == 2);
        View grupo = lista.getChildAt(1);
        assertEquals("Ciudad: Catamayo", texto(grupo, R.id.lblListHeader));
        assertEquals("Empresa: Logística Andina", texto(grupo, R.id.tv_empresa));
        assertEquals("Disponibles: 3", texto(grupo, R.id.tv_cuantos));

        // Clicking group 1's header expands it and asks rastreo-empresa for that group's idEmpresa
        // 2 and idCiudad 2, rows 0 to 10.
        lista.performItemClick(grupo, 1, 1);
        Map<String, String> empresa = pedido("/a/vehiculo/rastreo-empresa");
        assertEquals("101", empresa.get("idAdministrador"));
        assertEquals("2", empresa.get("idEmpresa"));
        assertEquals("2", empresa.get("idCiudad"));
        assertEquals("0", empresa.get("desde"));
        assertEquals("10", empresa.get("hasta"));
        // Children are laid out after both headers, so the first vehicle of group 1 is view index
        // 2.
        until(() -> lista.getExpandableListAdapter().getChildrenCount(1) == 10 && lista.getChildCount() > 2);
        assertEquals("V3001", texto(lista.getChildAt(2), R.id.tv_alias));
        assertEquals(R.mipmap.gpsblue, icono(lista.getChildAt(2), R.id.imgGps));
        assertEquals(R.mipmap.gsmgray, icono(lista.getChildAt(2), R.id.imgGsm));

        reply("/a/vehiculo/rastreo-empresa", filas(10, 12));
        // The load-more button sits in group 1's header (view index 1) and asks for the next 10
        // rows of the same company.
        lista.getChildAt(1).findViewById(R.id.btn_carga_mas).performClick();
        empresa = pedido("/a/vehiculo/rastreo-empresa");
        assertEquals("10", empresa.get("desde"));
        assertEquals("20", empresa.get("hasta"));
        assertEquals("2", empresa.get("idEmpresa"));
        until(() -> lista.getExpandableListAdapter().getChildrenCount(1) == 12);
        // Group 0 was never opened, so loading group 1 left it empty.
        assertEquals(0, lista.getExpandableListAdapter().getChildrenCount(0));

        // closed, then both companies opened before either answers: each keeps its own vehicles
        reply("/a/vehiculo/rastreo-empresa", filas(0, 3));
        // The first click collapses group 1. The next two clicks open group 0 and then group 1,
        // each answered with 3 rows.
        lista.performItemClick(grupo, 1, 1);
        lista.performItemClick(grupo, 0, 0);
        lista.performItemClick(grupo, 1, 1);
        // Waiting on the sum lets the answers arrive in either order. The two asserts then show
        // each answer landed in its own group, and that reopening group 1 replaced its 12 rows
        // with 3.
        until(() -> lista.getExpandableListAdapter().getChildrenCount(0) + lista.getExpandableListAdapter().getChildrenCount(1) >= 6);
        assertEquals(3, lista.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(3, lista.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void companyVehiclesAnsweringAfterTheScreenClosed() throws Exception {
        misVehiculos("{\"idPerfil\":2}", "{\"idEmpresa\":1,\"empresa\":\"Bicis del Sur\",\"idCiudad\":1,\"ciudad\":\"Loja\",\"numVehCiuEmp\":3}");
        // misVehiculos only supplies the intent here. A second screen is built under an
        // ActivityController so the test can destroy it.
        ActivityController<PrincipalVehiculoActivity> c = Robolectric.buildActivity(PrincipalVehiculoActivity.class, pedida.intent).setup();
        ExpandableListView lista = c.get().findViewById(R.id.list_recorrido);
        until(() -> lista.getChildCount() == 1);
        // The answer's headers are held back 300 ms so the screen is destroyed before the answer
        // arrives.
        reply("/a/vehiculo/rastreo-empresa", new MockResponse().setBody(filas(0, 3)).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        c.pause().stop().destroy();
        pedido("/a/vehiculo/rastreo-empresa");
        // Sleeping past the delay and then running the main looper delivers the late answer to the
        // destroyed screen; the test passes if nothing throws.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void countsKeepTheirProfilesThroughAParcel() {
        RespuestaCuantos cuantos = new Gson().fromJson("{\"en\":1,\"numVehAdmin\":2,\"lNumVehCiuEmp\":[],\"lP\":[{\"idPerfil\":2}]}", RespuestaCuantos.class);
        Parcel parcel = Parcel.obtain();
        // Writing the count and reading it back from position 0 checks that the lP profile list
        // survives the Parcel form of RespuestaCuantos, not only its JSON form.
        parcel.writeParcelable(cuantos, 0);
        parcel.setDataPosition(0);
        RespuestaCuantos leida = parcel.readParcelable(RespuestaCuantos.class.getClassLoader());
        assertEquals(2, leida.getLP().get(0).getIdPerfil());
    }
}
