/*
 * Signs out from the main screen's drawer. The test then checks that the session is gone, the
 * screen finishes into log-in, and a new launch from the splash also lands on log-in.
 */
package com.solnevel.shift.ui;

import android.support.design.widget.NavigationView;

import com.solnevel.shift.AppTest;
import com.solnevel.shift.R;
import com.solnevel.shift.ui.activities.LoginActivity;
import com.solnevel.shift.ui.activities.PrincipalActivity;
import com.solnevel.shift.util.SesionManager;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The drawer's "cerrar sesión" clears the session and opens log-in; the next launch too. */
public class LogoutTest extends AppTest {

    @Test
    public void logOutFromDrawerClearsSessionAndOpensLogin() {
        session("{\"_id\":\"u1\",\"nombre\":\"Ana\",\"bicicletas\":[]}");
        PrincipalActivity main = LoginTest.launch(PrincipalActivity.class);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when the item was handled.
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.nav_cerrar_sesion, 0));
        assertNull(new SesionManager(main).getUser());
        assertTrue(main.isFinishing());
        follow(main, LoginActivity.class);
        // The splash now finds no stored user.
        LoginTest.launch(LoginActivity.class);
    }
}
