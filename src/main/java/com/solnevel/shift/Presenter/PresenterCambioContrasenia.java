/*
 * Sends password change and password recovery requests through the retrofit client inherited from
 * Presenter and reports each outcome to a listener as an int and a String. cambioContrasenia
 * answers the OnComunicacionCambioContrasenia given at construction, while recuperarContrasenia
 * answers the OnComunicacionRecuperarContrasenia passed with each call. Both requests run through
 * enqueue, so results arrive later in the callbacks rather than as return values.
 */
package com.solnevel.shift.Presenter;

import com.solnevel.shift.Api.ApiKarview;
import com.solnevel.shift.api.responses.RespApi;
import com.solnevel.shift.interfaces.OnComunicacionCambioContrasenia;
import com.solnevel.shift.util.Comunicacion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterCambioContrasenia extends Presenter {
    private static final String TAG = "com.solnevel.shift.Presenter.PresenterCambioContrasenia";

    /**
     * Listener for recuperarContrasenia, declared here because that method takes it as an argument
     * instead of storing it in a field.
     */
    public interface OnComunicacionRecuperarContrasenia {
        public void respRecuperarContrasenia(int estado, String mensaje);
    }

    private OnComunicacionCambioContrasenia comunicacionCambioContrasenia;

    public PresenterCambioContrasenia(OnComunicacionCambioContrasenia comunicacionCambioContrasenia, String url) {
        super(url);
        this.comunicacionCambioContrasenia = comunicacionCambioContrasenia;
    }

    public void cambioContrasenia(int userId, String newPassword) {
        retrofit.create(ApiKarview.OnInteracionSistema.class).getCambioContrasenia(userId, newPassword, Comunicacion.PLATAFORMA)
                .enqueue(new Callback<RespApi>() {
                    @Override
                    public void onResponse(Call<RespApi> call, Response<RespApi> response) {
                        // Only status 200 reads the body and forwards its en and m. Any other
                        // status, 201 included, reports 0 with a null message, the same as a
                        // network failure in onFailure.
                        if (response.code() == 200) {
                            RespApi respApi = response.body();
                            comunicacionCambioContrasenia.respCambioContrasenia(respApi.getEn(), respApi.getM());
                        } else {
                            comunicacionCambioContrasenia.respCambioContrasenia(0, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<RespApi> call, Throwable t) {
                        comunicacionCambioContrasenia.respCambioContrasenia(0, null);
                    }
                });
    }

    public void recuperarContrasenia(String usuario, final OnComunicacionRecuperarContrasenia comunicacionRecuperarContrasenia) {
        retrofit.create(ApiKarview.OnInteracionSistema.class).getRecuperarContrasenia(usuario, Comunicacion.PLATAFORMA)
                .enqueue(new Callback<RespApi>() {
                    @Override
                    public void onResponse(Call<RespApi> call, Response<RespApi> response) {
                        // Same rule as the change request: a 200 passes en and m from the body,
                        // while a 404 or any other non-200 code reports (0, null).
                        if (response.code() == 200) {
                            RespApi respApi = response.body();
                            comunicacionRecuperarContrasenia.respRecuperarContrasenia(respApi.getEn(), respApi.getM());
                        } else {
                            comunicacionRecuperarContrasenia.respRecuperarContrasenia(0, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<RespApi> call, Throwable t) {
                        comunicacionRecuperarContrasenia.respRecuperarContrasenia(0, null);
                    }
                });
    }
}
