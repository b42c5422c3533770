package com.solnevel.shift.Presenter;

import android.util.Log;

import com.solnevel.shift.Api.ApiKarview;
import com.solnevel.shift.api.responses.RespuestaGenerica;
import com.solnevel.shift.interfaces.OnComunicacionComando;
import com.solnevel.shift.util.Extras;
import com.solnevel.shift.util.Function;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterComandos extends Presenter {
    private static final String TAG = "com.solnevel.shift.Presenter.PresenterComandos";

    private OnComunicacionComando onComunicacionComando;
    private Extras utilidades;
    private Function function;

    public PresenterComandos(OnComunicacionComando onComunicacionComando, String pathLog) {
        super(pathLog);
        this.onComunicacionComando = onComunicacionComando;
        utilidades = new Extras();
        function = new Function();
    }

    public void enviarComandos(final int idEquipo, final int idComando, final int idUsuario, int sl, final int tp) {
        Log.e(TAG, "enviarComandos: " + idEquipo + " :::" + idComando + " :::" + idUsuario);
        int in = new Random().nextInt(100);
        final String ti = utilidades.getTimeStanD();
        // request signature values built from the timestamp, the random number and the ids
        final String s = function.MD5((in + function.MD5(idUsuario + "")));
        final String a = utilidades.SHA256((ti + function.MD5(idEquipo + "")));
        final String p = function.MD5(utilidades.SHA256(idEquipo + "") + ti);

        retrofit.create(ApiKarview.OnInteracionSistema.class).enviar_comandos(idEquipo, in, s, a, p, ti, idComando, idUsuario, sl, tp, 2)
                .enqueue(new Callback<RespuestaGenerica>() {
                    @Override
                    public void onResponse(retrofit2.Call<RespuestaGenerica> call, Response<RespuestaGenerica> response) {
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
