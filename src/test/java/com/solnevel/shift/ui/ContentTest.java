/*
 * Robolectric tests of the content reached from the main screen's tabs and drawer: courses, tips,
 * parkings and the user's bicycles. Each test sets the server replies and image files first, opens
 * the main screen and switches tab or drawer item. It then checks the row texts, which images are
 * fetched, the default drawable for rows without an imagen, and where a tap leads. The last test
 * checks that replies arriving after the screen is destroyed raise no uncaught exception.
 */
package com.solnevel.shift.ui;

import android.support.design.widget.NavigationView;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.solnevel.shift.R;
import com.solnevel.shift.ui.activities.CandadoActivity;
import com.solnevel.shift.ui.activities.DescripcionCursoActivity;
import com.solnevel.shift.ui.activities.PrincipalActivity;
import com.solnevel.shift.ui.fragments.BicicletasFragment;
import com.solnevel.shift.ui.fragments.MapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.*;

/** Courses, tips, parkings ("ver en mapa") and my bicycles. */
public class ContentTest extends Screens {

    @Test
    public void coursesListWithImagesAndVerMasShowsTheCourse() throws Exception {
        // The second course has no imagen key, so only mec.png is served and fetched, and row 1 is
        // expected to show curso_default.
        answer("/cursos/obtener", "{'en':1,'m':'','cursos':[{'_id':'c1','nombre':'Mecánica',"
                + "'descripcion':'Corta','descripcionLarga':'Frenos y cadena','imagen':'mec.png'},"
                + "{'_id':'c2','nombre':'Rutas','descripcion':'Sin foto','descripcionLarga':'Mapa'}]}");
        picture("/shift/img/cursos/mec.png");
        // The detail screen loads the course again by id and uses that reply's imagen,
        // mec-grande.png, not the list's.
        answer("/cursos/c1", "{'en':1,'m':'','curso':{'_id':'c1','nombre':'Mecánica',"
                + "'descripcion':'Corta','descripcionLarga':'Frenos y cadena','imagen':'mec-grande.png'}}");
        PrincipalActivity a = open(USER);
        tab(a, 1);
        request("/cursos/obtener");
        View row = row(a, 0);
        assertEquals("Mecánica", text(row, R.id.tvNombre));
        assertEquals("Corta", text(row, R.id.tvDescripcion));
        request("/shift/img/cursos/mec.png");

        row.findViewById(R.id.tvVerMas).performClick();
        DescripcionCursoActivity d = follow(a, DescripcionCursoActivity.class);
        request("/cursos/c1");
        until(() -> d.findViewById(R.id.llInformacion).getVisibility() == View.VISIBLE);
        assertEquals("Mecánica", text(d, R.id.tvNombre));
        assertEquals("Frenos y cadena", text(d, R.id.tvDescripcion));
        assertEquals(View.GONE, d.findViewById(R.id.llSinDatos).getVisibility());
        request("/shift/img/cursos/mec-grande.png");
        assertEquals(R.drawable.curso_default, recycled(a, R.id.ivCurso, 1));
    }

    @Test
    public void coursesFailureEmptyListAndUnknownCourse() throws Exception {
        PrincipalActivity a = open(USER);
        tab(a, 1);
        // No reply is set for /cursos/obtener here, and the test expects the generic retry toast.
        until(() -> "Lo sentimos intenta nuevamente".equals(ShadowToast.getTextOfLatestToast()));

        answer("/cursos/obtener", "{'en':1,'m':'','cursos':[]}");
        // Switching to tab 0 and back to tab 1 is what makes the list load again with the new
        // reply.
        tab(a, 0);
        tab(a, 1);
        until(() -> a.findViewById(R.id.llSinDatos).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.llCargandoCursos).getVisibility());

        answer("/cursos/obtener", "{'en':1,'m':'','cursos':[{'_id':'c9','nombre':'Viejo',"
                + "'descripcion':'Ya no','descripcionLarga':'Ya no está'}]}");
        // With en 0 for the course, the detail screen shows only llSinDatos and the m text as a
        // toast.
        answer("/cursos/c9", "{'en':0,'m':'Curso no encontrado'}");
        tab(a, 0);
        tab(a, 1);
        row(a, 0).findViewById(R.id.tvVerMas).performClick();
        DescripcionCursoActivity d = follow(a, DescripcionCursoActivity.class);
        until(() -> d.findViewById(R.id.llSinDatos).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.llInformacion).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.llCargandoCurso).getVisibility());
        assertEquals("Curso no encontrado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipsListWithImages() throws Exception {
        answer("/tips/obtener", "{'en':1,'m':'','tips':[{'_id':'t1','titulo':'Usa casco',"
                + "'detalle':'Abrocha la correa','imagen':'casco.png'},{'_id':'t2','titulo':'Luces','detalle':'De noche'}]}");
        picture("/shift/img/tips/casco.png");
        PrincipalActivity a = open(USER);
        tab(a, 2);
        request("/tips/obtener");
        View row = row(a, 0);
        assertEquals("Usa casco", text(row, R.id.tvNombre));
        assertEquals("Abrocha la correa", text(row, R.id.tvDescripcion));
        request("/shift/img/tips/casco.png");
        assertEquals(R.drawable.curso_default, recycled(a, R.id.ivTip, 1));
    }

    @Test
    public void parkingsListAndVerEnMapaCentresOnTheParking() throws Exception {
        // Removes Norte's imagen from PARKINGS, so only plaza.png is served and the Norte row at
        // index 1 expects the estacionamientos drawable.
        answer("/parqueaderos/obtener", PARKINGS.replace("'imagen':'norte.png',", ""));
        picture("/shift/img/parqueaderos/plaza.png");
        PrincipalActivity a = open(USER);
        tab(a, 3);
        View row = row(a, 1);
        assertEquals("Norte", text(row, R.id.tvNombre));
        assertEquals("12 puestos", text(row, R.id.tvDescripcion));
        request("/shift/img/parqueaderos/plaza.png");
        assertEquals(R.drawable.estacionamientos, recycled(a, R.id.ivCurso, 1));

        // Ver en mapa goes back to the map fragment and centres the camera on that parking at zoom
        // 19.
        row.findViewById(R.id.tvVerEnMapa).performClick();
        assertTrue(shown(a) instanceof MapFragment);
        until(() -> map(a).getCameraPosition().zoom == 19);
        CameraPosition camera = map(a).getCameraPosition();
        assertEquals(-3.9745, camera.target.latitude, 1e-9);
        assertEquals(-79.201, camera.target.longitude, 1e-9);
    }

    @Test
    public void myBicyclesListOpensTheLockOfTheTappedOne() {
        // Replaces the empty bicicletas list with two bikes; with them, the drawer's nav_mis_bicis
        // item must be visible.
        PrincipalActivity a = open(USER.replace("'bicicletas':[]", "'bicicletas':["
                + "{'_id':'b1','alias':'Roja','marca':'Montana','imagen':'r.png','macGpsConcox':'0C:B2:01'},"
                + "{'_id':'b2','alias':'Azul','marca':'Urbana','imagen':'a.png','macGpsConcox':'0C:B2:02'}]"));
        NavigationView nav = a.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_mis_bicis).isVisible());
        drawer(a, R.id.nav_mis_bicis);
        assertTrue(shown(a) instanceof BicicletasFragment);
        View row = row(a, 1);
        assertEquals("Azul", text(row, R.id.tvAlias));
        assertEquals("Urbana", text(row, R.id.tvMarca));
        // Tapping row 1 opens CandadoActivity showing the second bike's macGpsConcox.
        row.performClick();
        assertEquals("0C:B2:02", text(follow(a, CandadoActivity.class), R.id.tvMac));
    }

    @Test
    public void tipsAndParkingsFailingAfterTheScreenClosed() throws Exception {
        // A one-element array lets the lambda store the exception, because the locals it captures
        // must be effectively final.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e); // Android's: the app dies
        try {
            for (int tab : new int[]{2, 3}) {
                // Status 500 with the headers held back 300 ms, so the failure arrives only after
                // the activity is destroyed below.
                MockResponse late = new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS);
                reply("/tips/obtener", late);
                reply("/parqueaderos/obtener", late);
                // Stores the session directly, with the single quotes turned into the double
                // quotes that JSON requires.
                session(USER.replace('\'', '"'));
                ActivityController<PrincipalActivity> c = Robolectric.buildActivity(PrincipalActivity.class).setup();
                tab(c.get(), tab);
                c.pause().stop().destroy();
                // Waits well past the 300 ms delay, so the late failure reaches the app after the
                // destroy.
                Thread.sleep(1000);
                until(() -> true);
            }
        } finally {
            // Restores the previous handler even if an assertion fails, so later tests keep it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }
}
