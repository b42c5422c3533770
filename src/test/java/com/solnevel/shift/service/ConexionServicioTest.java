/*
 * Exercises ConexionServicio over a real socket.io connection to the node server started by
 * StubServer. The service is created with a stored session. Once its socket reports connected, two
 * commands are sent, one that succeeds and one that fails, and the administrator list is requested
 * for a registered screen. The service is then destroyed and its socket field checked.
 */
package com.solnevel.shift.service;

import android.app.Activity;

import com.solnevel.shift.AppTest;
import com.solnevel.shift.StubServer;
import com.solnevel.shift.api.responses.RespuestaListarChat;
import com.solnevel.shift.interfaces.OnComunicacionChat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Commands (u_evento) and the administrators of a vehicle (chla_) over the Karview socket. */
public class ConexionServicioTest extends AppTest {

    /** A screen registered under "listar_chat". */
    public static class Chat extends Activity implements OnComunicacionChat {
        /**
         * Written by the service's callback and read by until() on the test thread, hence
         * volatile.
         */
        volatile RespuestaListarChat lista;

        @Override
        public void respuestaListarChat(RespuestaListarChat listarChat) {
            lista = listarChat;
        }
    }

    @Test
    public void enviarComandoAndListarAdministradores() throws Exception {
        try (StubServer stub = new StubServer(60000)) {
            session("{\"_id\":\"u1\",\"idUsuarioKarview\":101}");
            ServiceController<ConexionServicio> controlador = Robolectric.buildService(ConexionServicio.class).create();
            ConexionServicio servicio = controlador.get();
            // Read through reflection only for the final check after destroy.
            Field socket = ConexionServicio.class.getDeclaredField("mSocket");
            socket.setAccessible(true);
            try {
                // the service drops commands until its socket has connected, and tells no one when that is
                Field connected = ConexionServicio.class.getDeclaredField("isConnect");
                connected.setAccessible(true);
                until(() -> connected.getBoolean(servicio));

                // Room for both command answers; add() throws if a third arrives.
                BlockingQueue<String> respuestas = new ArrayBlockingQueue<>(2);
                servicio.enviarComando(3001, 501, "bloquear", (mnj, code) -> respuestas.add(code + " " + mnj));
                assertEquals("1 Comando \"bloquear\" enviado a Roja", respuestas.poll(10, TimeUnit.SECONDS));
                // Device 9999 draws the failure answer with code 0.
                servicio.enviarComando(9999, 501, "bloquear", (mnj, code) -> respuestas.add(code + " " + mnj));
                assertEquals("0 No se ha podido enviar el comando. Intente nuevamente", respuestas.poll(10, TimeUnit.SECONDS));

                Chat chat = new Chat();
                // The service delivers the list to the client registered under this key.
                servicio.registrarCliente(chat, "listar_chat");
                servicio.listarAdministradores(501);
                until(() -> chat.lista != null);
                assertEquals(1, chat.lista.getEn());
                RespuestaListarChat.LAe otro = chat.lista.getLAe().get(0);
                assertEquals(102, otro.getIdAdministrador());
                assertEquals("Luis Operador", otro.getNombres() + " " + otro.getApellidos());
                // The list holds exactly the one other administrator.
                assertEquals(1, chat.lista.getLAe().size());
            } finally {
                // stopped by the system, without cerrar: its socket goes with it
                controlador.destroy();
            }
            // After destroy, the service's socket field is null.
            assertNull(socket.get(servicio));
        }
    }
}
