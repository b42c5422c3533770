/*
 * Robolectric tests that drive the account screens through their widgets and check what the user
 * sees and the form fields the app posts. Each test opens the main screen with a stored user and
 * goes to a drawer item. It then types and clicks, and asserts on field errors, toasts, the shown
 * fragment and the toolbar's visibility. Server replies are set before the click that needs them.
 * The private checks helper runs the per-field validation sweep for the contact and profile forms.
 */
package com.solnevel.shift.ui;

import android.view.View;
import android.widget.TextView;

import com.solnevel.shift.R;
import com.solnevel.shift.ui.activities.PrincipalActivity;
import com.solnevel.shift.ui.activities.SaldoActivity;
import com.solnevel.shift.ui.fragments.ContactenosFragment;
import com.solnevel.shift.ui.fragments.EditarClaveFragment;
import com.solnevel.shift.ui.fragments.MapFragment;
import com.solnevel.shift.ui.fragments.PerfilFragment;
import com.solnevel.shift.util.SesionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;

/** Contact, change password, profile and balance. */
public class AccountFormsTest extends Screens {

    /** Blanks each field in turn, the others filled, and expects that field's message. */
    private static void checks(PrincipalActivity a, int button, int[] fields, int[] messages) {
        // Saves the current values so each round can refill every field but one, and so the form
        // can be left as it was found.
        String[] filled = new String[fields.length];
        for (int i = 0; i < fields.length; i++)
            filled[i] = text(a, fields[i]);
        for (int i = 0; i < fields.length; i++) {
            // Errors from the previous round are cleared on every field, so a stale message cannot
            // pass the assertion for field i.
            for (int j = 0; j < fields.length; j++) {
                // Field i gets a single space rather than an empty string, so whitespace-only
                // input must also be refused. For the five contact fields this makes five clicks,
                // and in the second only txtCorreo is blanked.
                type(a, fields[j], j == i ? " " : filled[j]);
                ((TextView) a.findViewById(fields[j])).setError(null);
            }
            click(a, button);
            assertEquals(str(messages[i]), error(a, fields[i]));
        }
        // Refills every saved value, so the next click submits the complete form.
        for (int j = 0; j < fields.length; j++)
            type(a, fields[j], filled[j]);
    }

    @Test
    public void contactIsPrefilledCheckedSentWithUserIdAndCancelSendsNothing() throws Exception {
        PrincipalActivity a = open(USER);
        drawer(a, R.id.nav_contactenos);
        assertTrue(shown(a) instanceof ContactenosFragment);
        assertEquals(View.GONE, bar(a).getVisibility());
        assertEquals("Marta Quispe", text(a, R.id.txtNombre));
        assertEquals("marta@x.test", text(a, R.id.txtCorreo));
        assertEquals("0991", text(a, R.id.txtCelular));
        type(a, R.id.txtMotivo, "Ruta");
        type(a, R.id.txtMensaje, "Falta una señal");
        checks(a, R.id.btnAceptar, new int[]{R.id.txtNombre, R.id.txtCorreo, R.id.txtCelular, R.id.txtMotivo, R.id.txtMensaje},
                new int[]{R.string.msg_validacion_nombre, R.string.msg_validacion_correo, R.string.msg_validacion_celular,
                        R.string.msg_validacion_motivo_contacto, R.string.msg_validacion_mensaje_contacto});
        // None of the validation clicks may reach the server.
        noRequest("/contactenos/crear");

        // With en 0 in the reply, the test expects the m text as a toast and the contact fragment
        // to stay open.
        answer("/contactenos/crear", "{'en':0,'m':'Intente más tarde','error':'x'}");
        click(a, R.id.btnAceptar);
        request("/contactenos/crear");
        until(() -> "Intente más tarde".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(a) instanceof ContactenosFragment);

        answer("/contactenos/crear", "{'en':1,'m':'Enviado','error':''}");
        click(a, R.id.btnAceptar);
        // The successful post carries the five form values plus the stored user's id under
        // usuario.
        Map<String, String> sent = request("/contactenos/crear");
        assertEquals("Marta Quispe", sent.get("nombre"));
        assertEquals("marta@x.test", sent.get("correo"));
        assertEquals("0991", sent.get("celular"));
        assertEquals("Ruta", sent.get("motivo"));
        assertEquals("Falta una señal", sent.get("mensaje"));
        assertEquals("u1", sent.get("usuario"));
        // Success returns to the map and shows the toolbar again, which was hidden while the form
        // was up.
        until(() -> shown(a) instanceof MapFragment);
        assertEquals(View.VISIBLE, bar(a).getVisibility());

        drawer(a, R.id.nav_contactenos);
        click(a, R.id.btnCancelar);
        assertTrue(shown(a) instanceof MapFragment);
        noRequest("/contactenos/crear");
    }

    @Test
    public void temporaryPasswordForcesChangeWhichSendsMd5sAndClearsTheFlag() throws Exception {
        // Inserts the temporary flag before the _id key; String.replace leaves the text unchanged
        // if there is no '_id' key, and the flag would then be missing.
        String temporary = USER.replace("'_id'", "'esClaveTemporal':true,'_id'");
        PrincipalActivity a = open(temporary);
        assertTrue(shown(a) instanceof EditarClaveFragment);
        assertEquals(View.GONE, bar(a).getVisibility());
        // Back on the forced change screen finishes the activity instead of going to the map.
        back(a);
        assertTrue(a.isFinishing());

        a = open(temporary);
        click(a, R.id.btnCancelar);
        assertTrue(shown(a) instanceof MapFragment);

        // A new variable is needed because a was reassigned above, so it is not effectively final
        // and could not be read inside the until lambda below.
        PrincipalActivity b = open(temporary);
        click(b, R.id.btn_aceptar);
        // The old password is checked first; the new one gets its message only once the old one is
        // filled.
        assertEquals(str(R.string.msg_validacion_clave_anterior), error(b, R.id.txtClaveAnterior));
        type(b, R.id.txtClaveAnterior, "demo123");
        click(b, R.id.btn_aceptar);
        assertEquals(str(R.string.msg_validacion_clave), error(b, R.id.txtClaveNueva));
        noRequest("/usuarios/editar-clave");

        type(b, R.id.txtClaveNueva, "hello");
        answer("/usuarios/editar-clave", "{'en':0,'m':'La clave anterior no es correcta','error':'clave'}");
        click(b, R.id.btn_aceptar);
        request("/usuarios/editar-clave");
        until(() -> "La clave anterior no es correcta".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(b) instanceof EditarClaveFragment);

        answer("/usuarios/editar-clave", "{'en':1,'m':'','error':''}");
        click(b, R.id.btn_aceptar);
        Map<String, String> sent = request("/usuarios/editar-clave");
        assertEquals("u1", sent.get("usuarioId"));
        // The passwords are expected as the hex digests asserted here, not as the typed text.
        assertEquals("62cc2d8b4bf2d8728120d052163a77df", sent.get("claveAnterior"));
        assertEquals("5d41402abc4b2a76b9719d911017c592", sent.get("claveNueva"));
        until(() -> shown(b) instanceof MapFragment);
        assertEquals(View.VISIBLE, bar(b).getVisibility());
        // After a successful change, the stored session must no longer have the temporary flag.
        assertFalse(new SesionManager(RuntimeEnvironment.getApplication()).getUser().getEsClaveTemporal());
    }

    @Test
    public void profileIsPrefilledCheckedAndSaveReturnsToMap() {
        PrincipalActivity a = open(USER);
        drawer(a, R.id.nav_mi_perfil);
        assertTrue(shown(a) instanceof PerfilFragment);
        assertEquals(View.GONE, bar(a).getVisibility());
        // The profile shows the name split into nombre and apellido, while the contact form shows
        // it joined.
        assertEquals("Marta", text(a, R.id.txtNombre));
        assertEquals("Quispe", text(a, R.id.txtApellido));
        assertEquals("0991", text(a, R.id.txtCelular));
        assertEquals("marta@x.test", text(a, R.id.txtCorreo));
        checks(a, R.id.btnGuardar, new int[]{R.id.txtNombre, R.id.txtApellido, R.id.txtCelular, R.id.txtCorreo},
                new int[]{R.string.msg_validacion_nombre, R.string.msg_validacion_apellido,
                        R.string.msg_validacion_celular, R.string.msg_validacion_correo});
        assertTrue(shown(a) instanceof PerfilFragment);
        // Saving is expected to return to the map at once, without until and without any server
        // reply set up.
        click(a, R.id.btnGuardar);
        assertTrue(shown(a) instanceof MapFragment);
        assertEquals(View.VISIBLE, bar(a).getVisibility());
    }

    @Test
    public void balanceShowsRedeemsAndRefusesCodes() throws Exception {
        answer("/saldo/consultar", "{'en':1,'m':'','error':'','saldo':3.5,'moneda':'USD'}");
        PrincipalActivity a = open(USER);
        drawer(a, R.id.nav_mi_saldo);
        SaldoActivity s = follow(a, SaldoActivity.class);
        assertEquals("u1", request("/saldo/consultar").get("usuario"));
        // The label joins moneda and saldo with a space, so USD and 3.5 give "USD 3.5".
        until(() -> "USD 3.5".equals(text(s, R.id.tvSaldo)));

        // Two spaces count as no code: the field error appears and nothing is posted.
        type(s, R.id.txtCodigo, "  ");
        click(s, R.id.btnCanjearCodigo);
        assertEquals(str(R.string.msg_validacion_ingrese_codigo), error(s, R.id.txtCodigo));
        noRequest("/saldo/canjear");

        answer("/saldo/canjear", "{'en':1,'m':'Se acreditaron 5 USD','error':'','saldo':8.5,'moneda':'USD'}");
        // The spaces around the code are dropped before posting, so SHIFT5 is sent; on success the
        // balance shows 8.5 and the field is emptied.
        type(s, R.id.txtCodigo, " SHIFT5 ");
        click(s, R.id.btnCanjearCodigo);
        Map<String, String> sent = request("/saldo/canjear");
        assertEquals("u1", sent.get("usuario"));
        assertEquals("SHIFT5", sent.get("codigo"));
        until(() -> "USD 8.5".equals(text(s, R.id.tvSaldo)));
        assertEquals("", text(s, R.id.txtCodigo));

        // When a code is refused, the toast shows m and the typed code stays in the field.
        answer("/saldo/canjear", "{'en':0,'m':'El código ya fue canjeado','error':'x','saldo':8.5,'moneda':'USD'}");
        type(s, R.id.txtCodigo, "SHIFT5");
        click(s, R.id.btnCanjearCodigo);
        until(() -> "El código ya fue canjeado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SHIFT5", text(s, R.id.txtCodigo));
        assertEquals("USD 8.5", text(s, R.id.tvSaldo));

        click(s, R.id.btnAceptar);
        assertTrue(s.isFinishing());
    }
}
