/*
 * Checks the main screen opened straight from a stored session. It covers the drawer header and
 * entries, the bottom tabs and their fragments, the back key, the map's parkings and routes,
 * centring on the device with its location permission, and the options and about screens. Server
 * answers come through Screens. Permission dialogs are answered by hand through answerPermission,
 * which remembers the last request it answered.
 */
package com.solnevel.shift.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.solnevel.shift.R;
import com.solnevel.shift.ui.activities.InformacionActivity;
import com.solnevel.shift.ui.activities.PrincipalActivity;
import com.solnevel.shift.ui.fragments.AcercaDeFragment;
import com.solnevel.shift.ui.fragments.ContactenosFragment;
import com.solnevel.shift.ui.fragments.CursosFragment;
import com.solnevel.shift.ui.fragments.MapFragment;
import com.solnevel.shift.ui.fragments.ParqueaderoFragment;
import com.solnevel.shift.ui.fragments.TipsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the map, information and about. */
public class MainScreenTest extends Screens {

    @Test
    public void mainScreenShowsUserHidesEmptyEntriesAndSwitchesTabs() {
        PrincipalActivity a = open(USER);
        assertNotNull(a.getSupportActionBar());
        NavigationView nav = a.findViewById(R.id.nav_view);
        // The header joins nombre and apellido from USER. With these USER values, nav_mis_bicis
        // and nav_mis_vehiculos are hidden and nav_mi_saldo is shown.
        assertEquals("Marta Quispe", text(nav.getHeaderView(0), R.id.tvNombre));
        assertEquals("marta@x.test", text(nav.getHeaderView(0), R.id.tvCorreo));
        assertFalse(nav.getMenu().findItem(R.id.nav_mis_bicis).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_mis_vehiculos).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.nav_mi_saldo).isVisible());

        AHBottomNavigation bar = bar(a);
        int[] colors = a.getResources().getIntArray(R.array.tab_colors);
        int[] titles = {R.string.tab_mapa, R.string.tab_cursos, R.string.tab_tips, R.string.tab_parqueaderos};
        Class<?>[] screens = {MapFragment.class, CursosFragment.class, TipsFragment.class, ParqueaderoFragment.class};
        assertEquals(4, bar.getItemsCount());
        assertTrue(shown(a) instanceof MapFragment);
        // Visits tabs 1, 2, 3 and then 0, so every switch leaves the current tab. The map, tab 0,
        // is already selected at the start, and ending on it shows that the way back works.
        for (int i : new int[]{1, 2, 3, 0}) {
            assertEquals(str(titles[i]), bar.getItem(i).getTitle(a));
            assertEquals(colors[i], bar.getItem(i).getColor(a));
            tab(a, i);
            // The class name is the failure message, so a failure names the tab that showed the
            // wrong screen.
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(a)));
        }
    }

    @Test
    public void backKeyFinishesFromListsAndReturnsToMapFromOthers() {
        PrincipalActivity a = open(USER);
        // A drawer screen and tab 3 both return to the map on back, while back from tab 1 finishes
        // the activity.
        drawer(a, R.id.nav_contactenos);
        assertTrue(shown(a) instanceof ContactenosFragment);
        back(a);
        assertTrue(shown(a) instanceof MapFragment);
        tab(a, 3);
        back(a);
        assertTrue(shown(a) instanceof MapFragment);
        assertFalse(a.isFinishing());
        tab(a, 1);
        back(a);
        assertTrue(a.isFinishing());

        a = open(USER);
        // On the map itself, back finishes.
        back(a);
        assertTrue(a.isFinishing());

        // With the drawer open, back does not finish the activity.
        a = open(USER);
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        back(a);
        assertFalse(a.isFinishing());
    }

    @Test
    public void mapDrawsParkingsAndRoutesAndFitsParkings() throws Exception {
        answer("/parqueaderos/obtener", PARKINGS);
        // Route coordinates are given longitude first and are expected swapped, so the point
        // [-79.203, -3.993] becomes latitude -3.993. Route r1 has tipo 1 and its own colour, while
        // r2 has tipo 2 and no colour.
        answer("/rutas/obtener", "{'en':1,'m':'','rutas':["
                + "{'_id':'r1','type':'Feature','properties':{'Name':'Centro','color':'#FFE53935','tipo':1},"
                + "'geometry':{'type':'LineString','coordinates':[[-79.204,-3.9896],[-79.203,-3.993]]}},"
                + "{'_id':'r2','type':'Feature','properties':{'Name':'Rio','tipo':2},"
                + "'geometry':{'type':'LineString','coordinates':[[-79.21,-3.995],[-79.206,-3.9955]]}}]}");
        GoogleMap map = map(open(USER));
        // The parking request is read first, and the map is then polled until both markers and
        // both lines are drawn.
        request("/parqueaderos/obtener");
        until(() -> map.getMarkers().size() == 2 && map.getPolylines().size() == 2);

        Marker plaza = map.getMarkers().get(0);
        assertEquals("Plaza", plaza.getTitle());
        assertEquals("20 puestos", plaza.getSnippet());
        // A marker takes nombre as its title, descripcion as its snippet and the pin_parqueo icon.
        // Parking coordinates are read latitude first.
        assertEquals(R.drawable.pin_parqueo, plaza.getIcon().getResourceId());
        assertEquals(-3.9966, plaza.getPosition().latitude, 1e-9);
        assertEquals(-79.2016, plaza.getPosition().longitude, 1e-9);

        Polyline dashed = map.getPolylines().get(0), solid = map.getPolylines().get(1);
        // r1 is drawn dashed, a Gap then a Dash, in its own colour. r2 is solid in 0xFF189CD9 with
        // no pattern.
        assertEquals(0xFFE53935, dashed.getColor());
        assertTrue(dashed.getPattern().get(0) instanceof Gap && dashed.getPattern().get(1) instanceof Dash);
        assertEquals(-3.993, dashed.getPoints().get(1).latitude, 1e-9);
        assertEquals(-79.203, dashed.getPoints().get(1).longitude, 1e-9);
        assertEquals(0xFF189CD9, solid.getColor());
        assertNull(solid.getPattern());

        CameraPosition camera = map.getCameraPosition();
        // The camera fits the parkings only. Its centre is their midpoint: (-3.9966 + -3.9745) / 2
        // = -3.98555 and (-79.2016 + -79.201) / 2 = -79.2013.
        assertEquals((-3.9966 - 3.9745) / 2, camera.target.latitude, 1e-9);
        assertEquals((-79.2016 - 79.201) / 2, camera.target.longitude, 1e-9);
        assertEquals(0, camera.tilt, 0);
    }

    @Test
    public void centreButtonAsksLocationPermissionThenCentresOnDevice() {
        PrincipalActivity a = open(USER);
        GoogleMap map = map(a);
        ShadowLocationManager device = shadowOf((LocationManager) a.getSystemService(LocationManager.class));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.simulateLocation(fix(-3.99, -79.2));
        answerPermission(a, PackageManager.PERMISSION_DENIED); // the map asks on opening
        // Denying shows the permissions toast and keeps the my-location layer off.
        assertEquals(str(R.string.msg_permisos_necesarios), ShadowToast.getTextOfLatestToast());
        assertFalse(map.isMyLocationEnabled());

        // The grant is recorded on the application as well as answered, so a later permission
        // check also sees it.
        click(a, R.id.ivCentrarMapa);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerPermission(a, PackageManager.PERMISSION_GRANTED);
        assertTrue(map.isMyLocationEnabled());
        // Once granted, the camera moves to the simulated fix at zoom 17.
        assertCamera(map, -3.99, -79.2, 17);

        // Granted: the button's Gps follows the device's location updates.
        click(a, R.id.ivCentrarMapa);
        device.simulateLocation(fix(-3.98, -79.21));
        // Polls until the camera follows the new fix.
        until(() -> map.getCameraPosition().target.latitude == -3.98);
        assertCamera(map, -3.98, -79.21, 17);

        // Tapped before the map has come, the map's own start centres it.
        ActivityController<PrincipalActivity> b = Robolectric.buildActivity(PrincipalActivity.class).create().start().resume();
        // visible() is what attaches this activity's window, and only after that is its map
        // fetched and checked at the last simulated fix.
        b.get().findViewById(R.id.ivCentrarMapa).performClick();
        assertCamera(map(b.visible().get()), -3.98, -79.21, 17);
    }

    @Test
    public void optionsMenuOpensInformationAndAboutReturnsToMap() {
        PrincipalActivity a = open(USER);
        // The information item starts InformacionActivity, whose window text includes
        // str_informacion_texto.
        shadowOf(a).clickMenuItem(R.id.action_informacion);
        InformacionActivity info = follow(a, InformacionActivity.class);
        assertTrue(shadowOf(info.getWindow().getDecorView()).innerText().contains(str(R.string.str_informacion_texto)));

        drawer(a, R.id.nav_acerca_de);
        assertTrue(shown(a) instanceof AcercaDeFragment);
        // The about screen hides the bottom bar. btnAceptar returns to the map and shows the bar
        // again.
        assertEquals(View.GONE, bar(a).getVisibility());
        click(a, R.id.btnAceptar);
        assertTrue(shown(a) instanceof MapFragment);
        assertEquals(View.VISIBLE, bar(a).getVisibility());
    }

    /**
     * The last request answerPermission handled, kept across calls within a test.
     */
    private PermissionsRequest answered;

    /** Answers the latest permission request, a new one, as the system's dialog would. */
    private void answerPermission(PrincipalActivity a, int result) {
        PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Each answer must meet a new request, so a test cannot pass by answering a request the
        // code made earlier.
        assertNotSame(answered, asked);
        answered = asked;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // These extras and the @android:requestPermissions: target deliver the result the way the
        // framework's permission dialog does.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data);
        until(() -> true);
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static void assertCamera(GoogleMap map, double lat, double lng, float zoom) {
        CameraPosition c = map.getCameraPosition();
        // Coordinates are compared within 1e-9 degrees, and the zoom must match exactly.
        assertEquals(lat, c.target.latitude, 1e-9);
        assertEquals(lng, c.target.longitude, 1e-9);
        assertEquals(zoom, c.zoom, 0);
    }
}
