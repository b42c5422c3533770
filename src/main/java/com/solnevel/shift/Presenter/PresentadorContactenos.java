/*
 * Fetches the list of contact reasons and submits a contact message through ApiKarview, handing
 * each result to an OnComunicacionContactenos listener. Both methods enqueue their call
 * asynchronously. They report any failure, whether a non-200 status, a transport error or an
 * unreadable body, by passing null, so the listener must treat null as the error case. The base
 * URL comes from the caller and is set on Presenter.
 */
package com.solnevel.shift.Presenter;

import android.util.Log;

import com.solnevel.shift.Api.ApiKarview;
import com.solnevel.shift.api.responses.Contactenos;
import com.solnevel.shift.interfaces.OnComunicacionContactenos;
import com.solnevel.shift.util.Comunicacion;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresentadorContactenos extends Presenter {
    private static final String TAG = PresentadorContactenos.class.getCanonicalName();
    private OnComunicacionContactenos onComunicacionContactenos;

    public PresentadorContactenos(OnComunicacionContactenos onComunicacionContactenos, String url) {
        super(url);
        this.onComunicacionContactenos = onComunicacionContactenos;
    }

    /**
     * The listener receives the converted Contactenos body on status 200 and null for anything
     * else; the status code is only logged.
     */
    public void listaContactos(int idAdministrador) {
        retrofit.create(ApiKarview.OnInteracionSistema.class).listaContactos(idAdministrador, Comunicacion.PLATAFORMA).enqueue(new Callback<Contactenos>() {
            @Override
            public void onResponse(Call<Contactenos> call, Response<Contactenos> response) {
                // Checks for exactly 200, so other success codes such as 201 or 204 take the null
                // branch.
                if (response.code() == 200) {
                    onComunicacionContactenos.RespuestaListaContactos(response.body());
                } else {
                    onComunicacionContactenos.RespuestaListaContactos(null);
                    Log.e(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Contactenos> call, Throwable t) {
                onComunicacionContactenos.RespuestaListaContactos(null);
            }
        });
    }

    public void enviarContacto(int idAdministrador, int idMotivoContacto, String contacto, double latitud, double longitud, int gps, String imei, String vS, String vApp, final int tipo, final int plataforma, String marca, String modelo) {
        // plataforma carries the caller's value for the plataforma field, while pl is always
        // Comunicacion.PLATAFORMA.
        retrofit.create(ApiKarview.OnInteracionSistema.class).enviarContacto(idAdministrador, idMotivoContacto, contacto, latitud, longitud, gps, imei, vS, vApp, tipo, plataforma, marca, modelo, Comunicacion.PLATAFORMA).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        // string() reads the whole body once into memory; a read error is printed
                        // and reported as null.
                        onComunicacionContactenos.RespuestaEnviarContacto(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        onComunicacionContactenos.RespuestaEnviarContacto(null);
                    }
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                    onComunicacionContactenos.RespuestaEnviarContacto(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures are not logged here, unlike the non-200 path.
                onComunicacionContactenos.RespuestaEnviarContacto(null);
            }
        });
    }
}
