/*
 * Requests an address for a coordinate pair from the address server at
 * Comunicacion.urlServerDireccion. The outcome goes to a DireccionListner: a parsed DatosDireccion
 * on success, and onException otherwise.
 */
package com.solnevel.shift.Presenter;

import com.solnevel.shift.Api.ApiDirecciones;
import com.solnevel.shift.api.responses.DatosDireccion;
import com.solnevel.shift.util.Comunicacion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DireccionPresenter extends Presenter {
    private DireccionListner direccionListner;

    public DireccionPresenter(DireccionListner direccionListner) {
        super(Comunicacion.urlServerDireccion);
        this.direccionListner = direccionListner;
    }

    /**
     * Leaves direccionListner null. obtenerDireccion must not be called on an instance built this
     * way, because both of its callbacks dereference the listener.
     */
    public DireccionPresenter() {
        super(Comunicacion.urlServerDireccion);
    }

    public void obtenerDireccion(final double latitud, final double longitud) {
        retrofit.create(ApiDirecciones.Direcciones.class).obtenerDireccion(latitud, longitud,"YOUR_USERNAME").enqueue(new Callback<DatosDireccion>() {
            @Override
            public void onResponse(Call<DatosDireccion> call, Response<DatosDireccion> response) {
                DatosDireccion direccion = response.body();
                // Retrofit returns a null body for non-2xx statuses. HTTP errors and empty bodies
                // therefore both go to onException, the same as transport failures.
                if (direccion != null) {
                    direccionListner.onResponseDireccion(direccion);
                } else {
                    direccionListner.onException();
                }
            }

            @Override
            public void onFailure(Call<DatosDireccion> call, Throwable t) {
                direccionListner.onException();
            }
        });

    }


    public interface DireccionListner {
        void onResponseDireccion(DatosDireccion datosDireccion);

        void onException();

        void onError(String mensaje);
    }


}
