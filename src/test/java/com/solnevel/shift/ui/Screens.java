/*
 * Shared helpers for the main-screen tests. open stores a session and builds PrincipalActivity
 * directly, without the splash. Each action helper ends in until(() -> true) as a settle step
 * before the caller reads the screen. Other helpers fetch the map, lay out list rows, serve a
 * small picture, follow a row's image through a rebind, and check that a path was not requested.
 */
package com.solnevel.shift.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.solnevel.shift.AppTest;
import com.solnevel.shift.R;
import com.solnevel.shift.ui.activities.PrincipalActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as a user reaches it: a stored session, then PrincipalActivity. */
public abstract class Screens extends AppTest {

    /**
     * Written with single quotes so it sits cleanly inside a Java string. open and answer turn
     * every ' into " first, so no value here may itself contain an apostrophe.
     */
    static final String USER = "{'_id':'u1','nombre':'Marta','apellido':'Quispe','correo':'marta@x.test',"
            + "'celular':'0991','idUsuarioKarview':0,'bicicletas':[]}";
    /**
     * Two parkings with coordinates given latitude first. Their midpoint is where the map's camera
     * is expected to centre.
     */
    static final String PARKINGS = "{'en':1,'m':'','parqueaderos':["
            + "{'_id':'p1','nombre':'Plaza','descripcion':'20 puestos','imagen':'plaza.png','estado':1,"
            + "'location':{'type':'Point','coordinates':[-3.9966,-79.2016]}},"
            + "{'_id':'p2','nombre':'Norte','descripcion':'12 puestos','imagen':'norte.png','estado':1,"
            + "'location':{'type':'Point','coordinates':[-3.9745,-79.201]}}]}";

    static PrincipalActivity open(String user) {
        session(user.replace('\'', '"'));
        // setup() takes the activity through create, start and resume and makes it visible.
        PrincipalActivity a = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        until(() -> true);
        return a;
    }

    void answer(String path, String json) {
        reply(path, json.replace('\'', '"'));
    }

    static Fragment shown(PrincipalActivity a) {
        until(() -> true);
        return a.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static AHBottomNavigation bar(Activity a) {
        return a.findViewById(R.id.bottom_navigation);
    }

    static void drawer(Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        until(() -> true);
    }

    static void tab(Activity a, int position) {
        bar(a).setCurrentItem(position);
        until(() -> true);
    }

    static void back(Activity a) {
        // Only a down event is sent, straight to onKeyDown, unlike LoginTest's full down-and-up
        // dispatch.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> true);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        until(() -> true);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        // Returns null when no error is set, so callers can compare plain strings.
        return e == null ? null : e.toString();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The map of the MapView shown now. */
    static GoogleMap map(Activity a) {
        // A one-element array lets the lambda hand back the map, since a lambda cannot assign a
        // local variable. The wait covers the callback arriving later.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) a.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        until(() -> map[0] != null);
        return map[0];
    }

    /** Row i of the list shown now, once the list has it. */
    static View row(Activity a, int i) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView creates no child views. Each check
        // therefore lays it out at exactly 480 by 1600 pixels and counts the children, and row i
        // needs at least i + 1 of them.
        until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return list.getChildCount() > i;
        });
        return list.getChildAt(i);
    }

    /** The server answers a small PNG picture at the path. */
    void picture(String path) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 blank RGB image, encoded as PNG and served with an image/png type.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        reply(path, new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));
    }

    /**
     * Once row 0 of the list shows its downloaded picture, binds its holder to item i as a scroll
     * recycles it, and gives the resource that the image view then shows.
     */
    @SuppressWarnings("unchecked")
    static int recycled(Activity a, int image, int i) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ImageView view = holder.itemView.findViewById(image);
        // A BitmapDrawable not created from a resource, with id -1, marks the downloaded picture
        // as having arrived.
        until(() -> view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() == -1);
        // Calling the adapter directly rebinds the same holder, as a scroll would. A result of -1
        // means the old downloaded picture stayed in the view.
        list.getAdapter().onBindViewHolder(holder, i);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** No request reached the path among those that came so far. */
    void noRequest(String path) throws InterruptedException {
        RecordedRequest r;
        // Takes each recorded request, waiting up to 300 ms for the next one, until none comes.
        // This empties the server's queue, so later takes will not see these requests.
        while ((r = server.takeRequest(300, TimeUnit.MILLISECONDS)) != null)
            assertNotEquals(path, r.getRequestUrl().encodedPath());
    }
}
