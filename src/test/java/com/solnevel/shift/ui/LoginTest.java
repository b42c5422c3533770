/*
 * Drives the log-in activity as a user would, starting from a real splash launch and moving
 * through each form shown in its R.id.frame container. Helpers type into fields, click and then
 * idle the main looper, and read the shown fragment, field errors and the latest toast. A server
 * answer is queued with reply before the click that sends the request, and request then reads the
 * form that reached that path. Replies use en 1 for success and en 0 for a refusal whose m text is
 * shown as a toast. A success ends in signedIn.
 */
package com.solnevel.shift.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.solnevel.shift.AppTest;
import com.solnevel.shift.R;
import com.solnevel.shift.models.Usuario;
import com.solnevel.shift.ui.activities.LoginActivity;
import com.solnevel.shift.ui.activities.PrincipalActivity;
import com.solnevel.shift.ui.activities.SplashActivity;
import com.solnevel.shift.ui.fragments.LoginFragment;
import com.solnevel.shift.ui.fragments.RecuperarClaveFragment;
import com.solnevel.shift.ui.fragments.RegistroFragment;
import com.solnevel.shift.util.SesionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, Facebook sign-in, recover password and the back key, from the launch. */
public class LoginTest extends AppTest {

    /**
     * A successful log-in reply. The user inside it becomes the stored session, so signedIn
     * expects id u1 and the name Marta.
     */
    static final String USER = "{\"en\":1,\"m\":\"Bienvenido\",\"usuario\":{\"_id\":\"u1\",\"nombre\":\"Marta\"}}";
    /**
     * The clave field has to arrive as this digest string, not as the text that was typed.
     */
    static final String MD5_DEMO123 = "62cc2d8b4bf2d8728120d052163a77df";
    LoginActivity a;

    /** Starts the app from its launcher and returns the screen the splash opens. */
    static <T extends Activity> T launch(Class<T> expected) {
        // Goes through the splash rather than building the activity directly, so each test starts
        // where the launch decision sends it. LogoutTest reuses this helper.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        return follow(splash, expected);
    }

    @Before
    public void openLogin() {
        a = launch(LoginActivity.class);
    }

    @After
    public void signOutOfFacebook() {
        // System properties are process-wide, so a profile path set by one test would otherwise
        // carry into the next.
        System.clearProperty("facebook.profile");
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted to the main thread before the test looks at the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    private CharSequence error(int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private Fragment shown() {
        // Idles first so that a pending fragment transaction is committed before R.id.frame is
        // read.
        shadowOf(getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void back() {
        // Sends both a down and an up event, as a real key press delivers them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The login screen finished into the main screen with this user in the session. */
    private Usuario signedIn(String id) {
        // Waits for the activity to finish, which these tests treat as the end of a successful
        // sign-in, before reading the stored user.
        until(a::isFinishing);
        Usuario user = new SesionManager(a).getUser();
        assertEquals(id, user.get_id());
        follow(a, PrincipalActivity.class);
        return user;
    }

    private void signInToFacebook(String reply) {
        // Points facebook.profile at the stub profile. Its id and email are the fb-1001 and
        // marta.quispe values checked by assertFacebookForm.
        System.setProperty("facebook.profile", new File("stubs/facebook-profile.json").getAbsolutePath());
        reply("/autenticacion/login-facebook", reply);
    }

    private void assertFacebookForm() throws Exception {
        Map<String, String> sent = request("/autenticacion/login-facebook");
        assertEquals("fb-1001", sent.get("facebookId"));
        assertEquals("marta.quispe@example.com", sent.get("correo"));
        // A Facebook registration hides the password row llClave and fills the names and email
        // from the profile. The wait covers the form appearing only after the reply.
        until(() -> a.findViewById(R.id.llClave) != null && a.findViewById(R.id.llClave).getVisibility() == View.GONE);
        assertEquals("Marta", ((EditText) a.findViewById(R.id.txtNombre)).getText().toString());
        assertEquals("Quispe", ((EditText) a.findViewById(R.id.txtApellido)).getText().toString());
        assertEquals("marta.quispe@example.com", ((EditText) a.findViewById(R.id.txtCorreo)).getText().toString());
    }

    @Test
    public void logInSendsMd5OfClaveAndOpensMainScreen() throws Exception {
        reply("/autenticacion/login", USER);
        type(R.id.txtUsuario, "demo");
        type(R.id.txtClave, "demo123");
        click(R.id.btnIngresar);
        // The server received the user name as typed and the clave as its digest.
        Map<String, String> sent = request("/autenticacion/login");
        assertEquals("demo", sent.get("usuario"));
        assertEquals(MD5_DEMO123, sent.get("clave"));
        // The stored user comes from the reply's usuario object, which is why the name is Marta
        // and not anything typed.
        assertEquals("Marta", signedIn("u1").getNombre());
    }

    @Test
    public void logInChecksFieldsThenShowsRefusalAndNetworkFailure() throws Exception {
        click(R.id.btnIngresar);
        // With both fields empty, the usuario field is the one flagged. The clave check is reached
        // on a later click.
        assertEquals(a.getString(R.string.msg_validacion_usuario), error(R.id.txtUsuario));
        type(R.id.txtUsuario, "demo");
        // Blank spaces count as an empty clave.
        type(R.id.txtClave, "  ");
        click(R.id.btnIngresar);
        assertEquals(a.getString(R.string.msg_validacion_clave), error(R.id.txtClave));
        // Neither invalid attempt reached the server.
        assertEquals(0, server.getRequestCount());

        type(R.id.txtClave, "mala");
        reply("/autenticacion/login", "{\"en\":0,\"m\":\"Usuario o clave incorrectos\"}");
        click(R.id.btnIngresar);
        toast("Usuario o clave incorrectos");
        // Shutting the server down makes the next attempt fail on the network. That shows a
        // generic retry toast and leaves the activity open with no session stored.
        server.shutdown();
        click(R.id.btnIngresar);
        toast("Lo sentimos intenta nuevamente");
        assertFalse(a.isFinishing());
        assertNull(new SesionManager(a).getUser());
    }

    @Test
    public void registerSendsCelularAsUsuarioAndMd5ThenOpensMainScreen() throws Exception {
        click(R.id.txtRegistrarse);
        assertTrue(shown() instanceof RegistroFragment);
        type(R.id.txtNombre, "Luis");
        type(R.id.txtApellido, "Paz");
        type(R.id.txtCelular, "0991234567");
        type(R.id.txtCorreo, "luis@example.com");
        type(R.id.txtClave, "demo123");
        reply("/usuarios/crear", "{\"en\":1,\"m\":\"Usuario registrado\",\"usuarioId\":\"u9\"}");
        click(R.id.btnRegistrar);
        Map<String, String> sent = request("/usuarios/crear");
        assertEquals("Luis", sent.get("nombre"));
        assertEquals("Paz", sent.get("apellido"));
        assertEquals("luis@example.com", sent.get("correo"));
        assertEquals("0991234567", sent.get("celular"));
        // The celular doubles as the usuario for the account, and facebookId is sent empty for a
        // plain registration.
        assertEquals("0991234567", sent.get("usuario"));
        assertEquals(MD5_DEMO123, sent.get("clave"));
        assertEquals("", sent.get("facebookId"));
        // The reply carries only usuarioId u9, so the stored name and celular come from the form.
        Usuario user = signedIn("u9");
        assertEquals("Luis", user.getNombre());
        assertEquals("0991234567", user.getCelular());
    }

    @Test
    public void registerChecksFiveFieldsInOrderShowsRefusalAndReturnsToLogin() throws Exception {
        click(R.id.tvRegistrarse);
        int[] fields = {R.id.txtNombre, R.id.txtApellido, R.id.txtCelular, R.id.txtCorreo, R.id.txtClave};
        int[] messages = {R.string.msg_validacion_nombre, R.string.msg_validacion_apellido,
                R.string.msg_validacion_celular, R.string.msg_validacion_correo, R.string.msg_validacion_clave};
        // Each click with field i still empty must flag field i and leave field i+1 unflagged,
        // which fixes the order nombre, apellido, celular, correo, clave. Field i is then filled
        // with x0 to x4 so that the next click moves on.
        for (int i = 0; i < fields.length; i++) {
            click(R.id.btnRegistrar);
            assertEquals(a.getString(messages[i]), error(fields[i]));
            if (i + 1 < fields.length)
                assertNull(error(fields[i + 1]));
            type(fields[i], "x" + i);
        }
        // The last click came before clave was filled, so every click stopped at validation.
        assertEquals(0, server.getRequestCount());

        // A refusal keeps the registration form open with no session stored, and tvLogin then
        // switches back to the log-in form.
        reply("/usuarios/crear", "{\"en\":0,\"m\":\"El usuario ya está registrado\",\"usuarioId\":\"\"}");
        click(R.id.btnRegistrar);
        toast("El usuario ya está registrado");
        assertNull(new SesionManager(a).getUser());
        click(R.id.tvLogin);
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void facebookKnownAccountLogsIn() throws Exception {
        signInToFacebook(USER);
        // For an account the server knows, the reply is a full user, and the flow ends just like a
        // plain log-in.
        click(R.id.login_button);
        Map<String, String> sent = request("/autenticacion/login-facebook");
        assertEquals("fb-1001", sent.get("facebookId"));
        assertEquals("marta.quispe@example.com", sent.get("correo"));
        signedIn("u1");
    }

    @Test
    public void facebookUnknownAccountOpensFilledRegistrationThatSendsTheId() throws Exception {
        // An en 0 reply here opens a registration form already filled from the profile.
        signInToFacebook("{\"en\":0,\"m\":\"No hay una cuenta vinculada a este Facebook\"}");
        click(R.id.login_button);
        assertFacebookForm();
        assertTrue(shown() instanceof RegistroFragment);
        type(R.id.txtCelular, "0997654321");
        reply("/usuarios/crear", "{\"en\":1,\"m\":\"Usuario registrado\",\"usuarioId\":\"u7\"}");
        click(R.id.btnRegistrar);
        Map<String, String> sent = request("/usuarios/crear");
        // The Facebook id is sent with the registration and kept on the stored user.
        assertEquals("fb-1001", sent.get("facebookId"));
        assertEquals("Marta", sent.get("nombre"));
        assertEquals("0997654321", sent.get("usuario"));
        assertEquals("fb-1001", signedIn("u7").getFacebookId());
    }

    @Test
    public void facebookFromRegistrationFillsItInPlaceOrLogsIn() throws Exception {
        click(R.id.txtRegistrarse);
        Fragment registro = shown();
        signInToFacebook("{\"en\":0,\"m\":\"No hay una cuenta vinculada a este Facebook\"}");
        click(R.id.login_button);
        assertFacebookForm();
        // Started from registration, the same fragment instance is filled in place and the
        // Facebook button is hidden.
        assertSame(registro, shown());
        assertEquals(View.GONE, a.findViewById(R.id.login_button).getVisibility());

        // A fresh launch gives a clean registration form from which to try the known-account path.
        a = launch(LoginActivity.class);
        click(R.id.tvRegistrarse);
        reply("/autenticacion/login-facebook", USER);
        click(R.id.login_button);
        signedIn("u1");
    }

    @Test
    public void facebookWithoutEmailOpensRegistrationAndACancelledSignInIsIgnored() throws Exception {
        // A cancelled result is delivered to the log-in fragment first, and the sign-in that
        // follows must still work.
        shown().onActivityResult(64206, Activity.RESULT_CANCELED, null);
        File perfil = File.createTempFile("perfil-", ".json");
        perfil.deleteOnExit();
        Files.write(perfil.toPath(), "{\"id\":\"fb-2002\",\"first_name\":\"Ana\",\"last_name\":\"Paz\"}".getBytes("UTF-8"));
        System.setProperty("facebook.profile", perfil.getAbsolutePath());
        reply("/autenticacion/login-facebook", "{\"en\":0,\"m\":\"No hay una cuenta vinculada a este Facebook\"}");
        click(R.id.login_button);
        // A profile without an email sends correo as an empty string and leaves the form's correo
        // field empty.
        assertEquals("", request("/autenticacion/login-facebook").get("correo"));
        until(() -> shown() instanceof RegistroFragment);
        assertEquals("Ana", ((EditText) a.findViewById(R.id.txtNombre)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.txtCorreo)).getText().toString());
    }

    @Test
    public void recoverPasswordSendsCorreoAndReturnsToLogin() throws Exception {
        click(R.id.btnRecuperar);
        assertTrue(shown() instanceof RecuperarClaveFragment);
        type(R.id.txtCorreo, "demo@shift.test");
        reply("/usuarios/recuperar-clave", "{\"en\":1,\"m\":\"Te enviamos una clave temporal\"}");
        click(R.id.btnAceptar);
        assertEquals("demo@shift.test", request("/usuarios/recuperar-clave").get("correo"));
        // Waited for rather than asserted at once, because the switch back follows the reply.
        until(() -> shown() instanceof LoginFragment);
    }

    @Test
    public void recoverPasswordChecksCorreoShowsRefusalAndCancels() throws Exception {
        click(R.id.btnRecuperar);
        click(R.id.btnAceptar);
        // An empty correo is flagged and nothing is sent.
        assertEquals(a.getString(R.string.msg_validacion_correo_de_registro), error(R.id.txtCorreo));
        assertEquals(0, server.getRequestCount());
        type(R.id.txtCorreo, "nadie@example.com");
        reply("/usuarios/recuperar-clave", "{\"en\":0,\"m\":\"No existe una cuenta con ese correo\"}");
        click(R.id.btnAceptar);
        toast("No existe una cuenta con ese correo");
        // A refusal leaves the recovery form in place, and btnCancelar returns to log-in.
        assertTrue(shown() instanceof RecuperarClaveFragment);
        click(R.id.btnCancelar);
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void backKeyReturnsToLoginThenClosesIt() {
        click(R.id.txtRegistrarse);
        // Back from registration or recovery returns to the log-in form. Only back from the log-in
        // form itself finishes the activity.
        back();
        assertTrue(shown() instanceof LoginFragment);
        click(R.id.btnRecuperar);
        back();
        assertTrue(shown() instanceof LoginFragment);
        assertFalse(a.isFinishing());
        back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void upButtonAndTheShownFormOutliveARecreation() {
        // Built directly instead of through the splash, because recreate needs the
        // ActivityController.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        a = c.get();
        // Masks the up-arrow bit out of the action bar's display options to show that it is set.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        click(R.id.txtRegistrarse);
        type(R.id.txtNombre, "Marta");
        // After recreation the registration form and its typed name survive, and back still leads
        // to log-in.
        a = c.recreate().get();
        assertTrue(shown() instanceof RegistroFragment);
        assertEquals("Marta", ((EditText) a.findViewById(R.id.txtNombre)).getText().toString());
        back();
        assertTrue(shown() instanceof LoginFragment);
    }
}
