/*
 * Authenticates a user by sending the user name, the password and Comunicacion.PLATAFORMA, then
 * passes the RespuestaLogin to the listener given at construction. On status 200 the body is
 * logged and forwarded. Any other status or a failed call forwards null, so the listener must
 * handle a null result.
 */
package com.solnevel.shift.Presenter;

import android.util.Log;

import com.solnevel.shift.Api.ApiKarview;
import com.solnevel.shift.api.request.RespuestaLogin;
import com.solnevel.shift.interfaces.OnComunicacionPrincipal;
import com.solnevel.shift.util.Comunicacion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterUsuario extends Presenter {
    private static final String TAG = "com.solnevel.shift.Presenter.PresenterUsuario";

    private OnComunicacionPrincipal comunicacionPrincipal;

    public PresenterUsuario(OnComunicacionPrincipal comunicacionPrincipal, String url) {
        super(url);
        this.comunicacionPrincipal = comunicacionPrincipal;
    }

    public void auntenticarUsuario(String usuario, String contraseña) {
        retrofit.create(ApiKarview.OnInteracionSistema.class).getUsuario(usuario, contraseña, Comunicacion.PLATAFORMA)
                .enqueue(new Callback<RespuestaLogin>() {
                    @Override
                    public void onResponse(retrofit2.Call<RespuestaLogin> call, Response<RespuestaLogin> response) {
                        if (response.code() == 200) {
                            // Concatenation logs whatever RespuestaLogin's toString returns for
                            // the body.
                            Log.e(TAG, "onResponse: " + response.body());
                            comunicacionPrincipal.respuestaUsuario(response.body());
                        } else {
                            comunicacionPrincipal.respuestaUsuario(null);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<RespuestaLogin> call, Throwable t) {
                        comunicacionPrincipal.respuestaUsuario(null);
                    }
                });

    }
}
