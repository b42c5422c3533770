/*
 * Sends a command for an equipment to the server, adding values derived from a random number, a
 * timestamp and the ids, and forwards the RespuestaGenerica to the listener given at construction.
 * Extras supplies the timestamp and the SHA256 helper, and Function supplies the MD5 helper. Each
 * enviarComandos call builds fresh values, so no state carries over between calls.
 */
package com.solnevel.shift.Presenter;

import android.util.Log;

import com.solnevel.shift.Api.ApiKarview;
import com.solnevel.shift.api.responses.RespuestaGenerica;
import com.solnevel.shift.interfaces.OnComunicacionComando;
import com.solnevel.shift.util.Extras;
import com.solnevel.shift.util.Function;
import com.solnevel.shift.util.Comunicacion;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterComandos extends Presenter {
    private static final String TAG = "com.solnevel.shift.Presenter.PresenterComandos";

    private OnComunicacionComando onComunicacionComando;
    private Extras utilidades;
    private Function function;

    public PresenterComandos(OnComunicacionComando onComunicacionComando, String url) {
        super(url);
        this.onComunicacionComando = onComunicacionComando;
        utilidades = new Extras();
        function = new Function();
    }

    public void enviarComandos(final int idAdministrador, final int idEquipo, final int idEquipoTipo, int parametro, final int idComando) {
        Log.e(TAG, "enviarComandos: " + idAdministrador + " :::" + idEquipo + " :::" + idEquipoTipo);
        // nextInt(100) gives 0 through 99. The same number goes into checksum and is also sent as
        // its own argument, so both must come from this single draw.
        int random = new Random().nextInt(100);
        final String timeStanD = utilidades.getTimeStanD();
        // request signature values built from the timestamp, the random number and the ids
        final String checksum = function.MD5((random + function.MD5(idEquipoTipo + "")));
        final String token = utilidades.SHA256((timeStanD + function.MD5(idAdministrador + "")));
        final String key = function.MD5(utilidades.SHA256(idAdministrador + "") + timeStanD);

        retrofit.create(ApiKarview.OnInteracionSistema.class).enviar_comandos(idAdministrador, random, checksum, token, key, timeStanD, idEquipo, idEquipoTipo, parametro, idComando, Comunicacion.PLATAFORMA)
                .enqueue(new Callback<RespuestaGenerica>() {
                    @Override
                    public void onResponse(retrofit2.Call<RespuestaGenerica> call, Response<RespuestaGenerica> response) {
                        // A non-200 status is logged and, like onFailure, reported to the listener
                        // as null, so the listener must handle a null response.
                        if (response.code() == 200) {
                            onComunicacionComando.respuestaEnviarComando(response.body());
                        } else {
                            Log.e(TAG, "onResponse: " + response.code());
                            onComunicacionComando.respuestaEnviarComando(null);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<RespuestaGenerica> call, Throwable t) {
                        Log.e(TAG, "onFailure: ", t);
                        onComunicacionComando.respuestaEnviarComando(null);
                    }
                });
    }
}
