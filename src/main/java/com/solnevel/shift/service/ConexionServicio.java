/*
 * Keeps a foreground Android service holding one Socket.IO connection over TLS and relays its
 * traffic to the screens bound to it. On creation it shows a notification and connects. Each
 * connect that finds the isConnect flag clear triggers authentication. The authentication
 * acknowledgement re-registers any stored equipment and vehicle for tracking, and that
 * registration's acknowledgement attaches the frame and response listeners. Activities and a
 * fragment register as callback targets, and incoming frames reach them only when they belong to
 * the equipment last registered.
 */
package com.solnevel.shift.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solnevel.shift.R;
import com.solnevel.shift.api.request.RespuestaLogin;
import com.solnevel.shift.api.responses.RespuestaListarChat;
import com.solnevel.shift.interfaces.OnComunicacionChat;
import com.solnevel.shift.interfaces.OnComunicacionComando;
import com.solnevel.shift.interfaces.OnComunicacionPrincipal;
import com.solnevel.shift.interfaces.OnComunicacionTrama;
import com.solnevel.shift.models.EstadoRegistroUnico;
import com.solnevel.shift.models.RespuestaRastreoEscucha;
import com.solnevel.shift.models.Vehiculo;
import com.solnevel.shift.util.SesionManager;
import com.solnevel.shift.util.Comunicacion;
import com.solnevel.shift.ui.activities.PrincipalActivity;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ConexionServicio extends Service {

    private static final String TAG = ConexionServicio.class.getCanonicalName();
    public static final int NOTIFICATION_ID = 1000;
    private boolean isConnect = false;
    /**
     * idUsuario is filled by autenticarSocket and later sent with every command. The two tracking
     * ids survive reconnects so the authentication acknowledgement can register them again.
     */
    private int idUsuario, idEquipoRastreo, idVehiculoRastreo;
    private Socket mSocket;
    private IBinder mBinder = new LocalBinder();
    private OnComunicacionTrama comunicacionTrama;
    private OnComunicacionPrincipal comunicacionPrincipal;
    private OnComunicacionChat comunicacionChat;
    private OnComunicacionComando comunicacionComando;
    ArrayList<Vehiculo> lista;

    public void setIdEquipoRastreo(int idEquipoRastreo) {
        this.idEquipoRastreo = idEquipoRastreo;
    }

    public void setIdVehiculoRastreo(int idVehiculoRastreo) {
        this.idVehiculoRastreo = idVehiculoRastreo;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The cast throws ClassCastException if the activity lacks the interface for its key, a null
     * key throws NullPointerException in the string switch, and an unknown key changes nothing.
     * Each key keeps only the latest activity registered under it.
     */
    public void registrarCliente(Activity objeto, String cli) {
        switch (cli) {
            case "Principal":
                // "Principal" fills two slots with the same activity, so it receives both
                // registration results and tracking frames.
                comunicacionPrincipal = (OnComunicacionPrincipal) objeto;
                comunicacionTrama = (OnComunicacionTrama) objeto;
                break;
            case "listar_chat":
                comunicacionChat = (OnComunicacionChat) objeto;
                break;
            case "Comandos":
                comunicacionComando = (OnComunicacionComando) objeto;
                break;
        }
    }

    /**
     * This replaces whatever trama target "Principal" set, so frames go to the fragment until
     * another registration overwrites the slot.
     */
    public void registrarClienteFragment(OnComunicacionTrama o) {
        comunicacionTrama = o;
    }

    public void iniciarConexion() {
        SSLContext sslContext = null;

        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Validación de certificados con los gestores de confianza del sistema
            sslContext.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        IO.setDefaultSSLContext(sslContext);
        IO.Options opts = new IO.Options();
        // forceNew gives this service its own connection rather than a shared one, and
        // reconnection is why EVENT_CONNECT can fire many times.
        opts.forceNew = true;
        opts.reconnection = true;
        opts.sslContext = sslContext;
        opts.secure = true;


        try {
            mSocket = IO.socket(Comunicacion.urlServer, opts);
            mSocket.connect();
            mSocket.on(Socket.EVENT_CONNECTING, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Contectando", "si");
                }
            });
            mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    Log.e(TAG, "call: Autenticar connect : " + isConnect + " " + idEquipoRastreo);
                    // Reconnection is on, so EVENT_CONNECT fires again after every reconnect. The
                    // flag makes it authenticate once per connection, and only onDesconectar,
                    // listening from the start, clears it.
                    if (mSocket != null && !isConnect) {
                        isConnect = true;
                        autenticarSocket();
                    }
                }
            });
            mSocket.on(Socket.EVENT_DISCONNECT, onDesconectar);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a live socket and a chat client registered under "listar_chat". The
     * acknowledgement's first argument is parsed and handed to that client. An empty JSON object
     * goes as the third emitted argument.
     */
    public void listarAdministradores(int idVehiculo) {
        JSONObject objJson = new JSONObject();
        RespuestaLogin respuestaLogin = new RespuestaLogin().obtenerUsuario(ConexionServicio.this);
        mSocket.emit(Comunicacion.LISTAR_ADMINISTRADORES, respuestaLogin.getU().getIdAdministrador(), idVehiculo, objJson, new Ack() {
            @Override
            public void call(Object... args) {
                RespuestaListarChat respuestaListarChat = RespuestaListarChat.createRespuestaListarChat(args[0].toString());
                comunicacionChat.respuestaListarChat(respuestaListarChat);
            }
        });
    }

    /**
     * Called from the connect handler after isConnect is already true, so idUsuario is set before
     * any command can pass enviarComando's check.
     */
    public void autenticarSocket() {
        JSONObject datosJson = new JSONObject();
        try {
            idUsuario = (new SesionManager(getApplicationContext())).getUser().getIdUsuarioKarview();
            datosJson.put("idAdministrador", idUsuario);
            datosJson.put("imei", getIdDispositivo(getApplicationContext()));
            datosJson.put("idApp", Comunicacion.ID_APP);
            datosJson.put("idPl", Comunicacion.PLATAFORMA);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mSocket.emit(Comunicacion.A_AUTENTICAR, datosJson, new Ack() {
            @Override
            public void call(Object... args) {
                Log.e(TAG, "call: a_autenticar  " + args[0].toString() + " idEquipoRastreo" + idEquipoRastreo);
                // Registration is repeated only when both ids are positive. For example, after a
                // reconnect with stored ids 12 and 34 it calls registrarUnicoRastreo(12, 34); with
                // either id still 0 nothing is registered.
                if (idEquipoRastreo > 0 && idVehiculoRastreo > 0) {
                    registrarUnicoRastreo(idEquipoRastreo, idVehiculoRastreo);
                }
            }
        });

    }

    // Interfaz para la respuesta de u_evento
    public interface respuestaComando {
        void respuesta(String mnj, int code);

    }

    /**
     * The command is emitted only when a socket exists and the flag is set. Otherwise rp is never
     * called.
     */
    public void enviarComando(int idEquipo, int idVehiculo, String comando, final respuestaComando rp) {

        if (comunicacionComando != null) {
            comunicacionComando.conectadoServ();
        }
        if (mSocket != null) {
            if (isConnect) {

                final JSONObject datosJson = new JSONObject();
                try {
                    datosJson.put("idUsuario", idUsuario);
                    datosJson.put("idVehiculo", idVehiculo);
                    datosJson.put("comando", comando);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mSocket.emit(Comunicacion.U_EVENTO, idEquipo, datosJson, new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.e(TAG, "comandoEvento: " + args[0].toString());
                        Log.e(TAG, "comandoEvento: " + datosJson.toString());
                        try {
                            JSONObject object = new JSONObject(args[0].toString());
                            // A reply of {"en":1,"m":"ok"} passes "ok" and 1 to rp. A reply of
                            // {"en":0} passes the fixed retry message with code 0. A reply missing
                            // "en" throws JSONException, which is caught, and rp is not called.
                            if (object.getInt("en") == 1) {
                                rp.respuesta(object.getString("m"), object.getInt("en"));
                            } else {
                                rp.respuesta("No se ha podido enviar el comando. Intente nuevamente", object.getInt("en"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    @SuppressLint("HardwareIds")
    public String getIdDispositivo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (tm.getDeviceId() != null) {
                return tm.getDeviceId();
            } else {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (SecurityException e) {
            e.getMessage();
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

    }

    /**
     * Holds the equipment whose frames are forwarded. 0 means none, and onEscuchaEvento then drops
     * every frame.
     */
    public int idRegistrado = 0;

    public void registrarUnicoRastreo(final int idEquipo, final int idVehiculoRastreo) {
        // Clearing first means frames for the previous equipment stop at once, and frames for the
        // new one pass only after the acknowledgement sets it. For example, switching from 5 to 7
        // drops frames for both until the server answers.
        idRegistrado = 0;
        this.idEquipoRastreo = idEquipo;
        this.idVehiculoRastreo = idVehiculoRastreo;
        JSONObject datosJson = new JSONObject();
        try {
            datosJson.put("idAdministrador", (new SesionManager(getApplicationContext())).getUser().getIdUsuarioKarview());
            datosJson.put("idEquipo", idEquipo);
            datosJson.put("imei", getIdDispositivo(getApplicationContext()));
            datosJson.put("idVehiculo", idVehiculoRastreo);
            Log.e(TAG, "registrarUnicoRastreo: " + datosJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mSocket != null) {
            Log.e(TAG, "call:_ a_registrar_unico_rastreo  ");
            mSocket.emit(Comunicacion.A_REGISTRAR_UNICO_RASTREO, datosJson, new Ack() {
                @Override
                public void call(Object... args) {

                    Log.e(TAG, "call:_ " + args[0].toString() + " idEquipoRastreo " + idEquipoRastreo);
                    idRegistrado = idEquipo;

                    EstadoRegistroUnico estadoRegistroUnico = EstadoRegistroUnico.createTrama(args[0].toString());

                    // Only a parsed state with en equal to 1 reaches the principal screen. The
                    // listeners below are attached whatever the state was.
                    if (comunicacionPrincipal != null && estadoRegistroUnico != null && estadoRegistroUnico.getEn() == 1) {
                        comunicacionPrincipal.respuestaRegistrarVehiculo(estadoRegistroUnico);
                    }

                    prenderEscucha();
                }
            });
        }
    }

    private Emitter.Listener onEscuchaEvento = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.e(TAG, "call:___ onEscuchaEvento" + args[0].toString());
            RespuestaRastreoEscucha trama = RespuestaRastreoEscucha.createTrama(args[0].toString());

            // A frame passes only if its parse succeeded, its e field is 1, and its T part carries
            // the registered equipment id in IE.
            if (comunicacionTrama != null && trama != null && trama.getE() == 1) {
                if (idRegistrado != 0 && trama.getT().getIE() == idRegistrado) {
                    comunicacionTrama.setearParametrosRastreo(trama);
                }
            }
        }
    };
    private Emitter.Listener onDesconectar = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            // The flag is cleared only when the socket really reports itself disconnected. The
            // next EVENT_CONNECT then authenticates again.
            if (mSocket != null) {
                if (!mSocket.connected()) {
                    isConnect = false;
                }
            }
        }
    };
    private Emitter.Listener onEscuchaRes = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.e(TAG, "call: " + args[0].toString());
            if (comunicacionComando != null) {
                comunicacionComando.conectadoServ();
            }
        }
    };


    public void prenderEscucha() {
        if (mSocket != null) {
            mSocket.on(Socket.EVENT_DISCONNECT, onDesconectar);
            String escucharGobal = "en_";
            // prenderEscucha runs after every registration acknowledgement. This check keeps "en_"
            // and "res_" from getting a second copy of their handlers each time.
            if (!mSocket.hasListeners(escucharGobal)) {
                mSocket.on(escucharGobal, onEscuchaEvento);
                mSocket.on("res_", onEscuchaRes);
            }
        }
    }

    /**
     * Bound clients in the same process get this service instance directly and call its public
     * methods on it.
     */
    public class LocalBinder extends Binder {
        public ConexionServicio getService() {
            return ConexionServicio.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts foreground before connecting, so the notification is up as soon as the service
        // exists.
        runAsForeground();
        Log.e(TAG, "call: oncerate  " + idEquipoRastreo);
        iniciarConexion();

    }

    private void runAsForeground() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name));
        Intent resultIntent = new Intent(this, PrincipalActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        mBuilder.setContentIntent(resultPendingIntent);
        startForeground(NOTIFICATION_ID, mBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeating startForeground with the same NOTIFICATION_ID refreshes the one notification
        // instead of adding another.
        runAsForeground();

        Intent local = new Intent();
        local.setAction("servicioDeFondo");
        this.sendBroadcast(local);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and so connects again.
        return START_STICKY;
    }

    public void cerrar() {
        if (mSocket != null) {
            mSocket.disconnect();
            // Nulling the socket makes the later null checks skip their emits and listener setup.
            mSocket = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("call:", "destroy");
        cerrar();
    }

    /**
     * Passing NOTIFICATION_ID (1000) targets the notification that runAsForeground posts.
     */
    public void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }

}
