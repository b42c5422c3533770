/*
 * Checks where the splash screen leads after its delay, with and without a stored session. Each
 * test builds SplashActivity, advances the main looper's clock, then asserts the screen it
 * started.
 */
package com.solnevel.shift.ui;

import android.os.Looper;

import com.solnevel.shift.AppTest;
import com.solnevel.shift.ui.activities.LoginActivity;
import com.solnevel.shift.ui.activities.PrincipalActivity;
import com.solnevel.shift.ui.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash waits 3000 ms, then opens the main screen for a stored user, else log-in. */
public class LaunchTest extends AppTest {

    @Test
    public void withoutSessionOpensLoginAndFinishes() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // At 2900 ms nothing has started yet and the splash is still open. The next 100 ms brings
        // the total to 3000, so the switch has to land in that last window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        follow(splash, LoginActivity.class);
    }

    @Test
    public void withSessionOpensMainScreen() {
        // A stored user makes the splash choose the main screen instead of log-in.
        session("{\"_id\":\"u1\",\"nombre\":\"Ana\",\"bicicletas\":[]}");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        follow(splash, PrincipalActivity.class);
    }
}
