/*
 * Queries vehicle counts, company or administrator tracking lists, and device events through
 * ApiKarview. Unlike the other presenters, it keeps no listener field. Each method takes its own
 * callback interface, which the anonymous Retrofit callback captures, so one instance can serve
 * several screens and overlapping requests each answer their own caller. Three of the four methods
 * report null on any non-200 status or failure; obtenerEventos only logs those cases and never
 * calls its listener.
 */
package com.solnevel.shift.Presenter;

import android.util.Log;

import com.solnevel.shift.Api.ApiKarview;
import com.solnevel.shift.api.responses.RespuestaCuantos;
import com.solnevel.shift.api.responses.RespuestaObtenerEvento;
import com.solnevel.shift.api.responses.RespuestaRastreo;
import com.solnevel.shift.util.Comunicacion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresentadorPrincipalVehiculos  extends Presenter {
    private static final String TAG = PresentadorPrincipalVehiculos.class.getCanonicalName();


    /**
     * Only the base URL is needed, since the callbacks are passed with each request.
     */
    public PresentadorPrincipalVehiculos(String url) {
        super(url);

    }

    /**
     * The listener gets the RespuestaCuantos body on 200 and null otherwise; non-200 codes are not
     * logged here.
     */
    public void obtenerCuantosVehiculos(int idAdministrador, final OnComunicacionPrincipalVehiculo onComunicacionPrincipalVehiculo) {
        retrofit.create(ApiKarview.OnInteracionSistema.class).getContar(idAdministrador, Comunicacion.PLATAFORMA).enqueue(new Callback<RespuestaCuantos>() {
            @Override
            public void onResponse(Call<RespuestaCuantos> call, Response<RespuestaCuantos> response) {
                // Retrofit on Android delivers onResponse on the main thread, so listeners may
                // update views directly.
                if (response.code() == 200) {
                    onComunicacionPrincipalVehiculo.respuestaContarVehiculos(response.body());
                } else {
                    onComunicacionPrincipalVehiculo.respuestaContarVehiculos(null);
                }

            }

            @Override
            public void onFailure(Call<RespuestaCuantos> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);

                onComunicacionPrincipalVehiculo.respuestaContarVehiculos(null);
            }
        });
    }

    /**
     * desde and hasta are ints passed straight through as form fields, together with idEmpresa and
     * idCiudad, which narrow the tracking list.
     */
    public void obtenerRastreoEmpresa(int idAdministrador, int desde, int hasta, int idEmpresa, int idCiudad, final OnComunicacionEmpresa onComunicacionEmpresa) {
        retrofit.create(ApiKarview.OnInteracionSistema.class).rastreo_empresa(idAdministrador, desde, hasta, idEmpresa, idCiudad, Comunicacion.PLATAFORMA).enqueue(new Callback<RespuestaRastreo>() {
            @Override
            public void onResponse(Call<RespuestaRastreo> call, Response<RespuestaRastreo> response) {
                if (response.code() == 200) {
                    onComunicacionEmpresa.respuestaRastreoEmpresa(response.body());
                } else {
                    onComunicacionEmpresa.respuestaRastreoEmpresa(null);
                }
            }

            @Override
            public void onFailure(Call<RespuestaRastreo> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                onComunicacionEmpresa.respuestaRastreoEmpresa(null);
            }
        });
    }

    /**
     * Handles results the same way as obtenerRastreoEmpresa, but posts to the administrator
     * endpoint with no company or city filter.
     */
    public void obtenerRastreoAdministrador(int idAdministrador, int desde, int hasta, final OnComunicacionAdministrador onComunicacionAdministrador) {
        retrofit.create(ApiKarview.OnInteracionSistema.class).rastro_administrador(idAdministrador, desde, hasta, Comunicacion.PLATAFORMA).enqueue(new Callback<RespuestaRastreo>() {
            @Override
            public void onResponse(Call<RespuestaRastreo> call, Response<RespuestaRastreo> response) {
                if (response.code() == 200) {
                    onComunicacionAdministrador.respuestaRastreoAdministrador(response.body());
                } else {
                    onComunicacionAdministrador.respuestaRastreoAdministrador(null);
                }

            }

            @Override
            public void onFailure(Call<RespuestaRastreo> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                onComunicacionAdministrador.respuestaRastreoAdministrador(null);

            }
        });
    }

    /**
     * Callers must not wait on respuestaEventos after an error: a non-200 status or a transport
     * failure is logged and the listener is never called.
     */
    public void obtenerEventos(int idEquipo, int idAdministrador, int idEquipoTipo, final OnComunicacionObtenerEventos comunicacionObtenerEventos) {
        retrofit.create(ApiKarview.OnInteracionSistema.class).obtenerEventos(idEquipo, idAdministrador, idEquipoTipo, Comunicacion.PLATAFORMA).enqueue(new Callback<RespuestaObtenerEvento>() {
            @Override
            public void onResponse(Call<RespuestaObtenerEvento> call, Response<RespuestaObtenerEvento> response) {
                if (response.code() == 200) {
                    comunicacionObtenerEventos.respuestaEventos(response.body());
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<RespuestaObtenerEvento> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
            }
        });
    }


    /**
     * Each callback interface has a single method, so callers can implement them separately or
     * together on one screen.
     */
    public interface OnComunicacionObtenerEventos {
        void respuestaEventos(RespuestaObtenerEvento respuestaObtenerEvento);
    }

    /**
     * respuestaContarVehiculos may receive null, which signals a failed count request.
     */
    public interface OnComunicacionPrincipalVehiculo {
        void respuestaContarVehiculos(RespuestaCuantos respuestaCuantos);
    }

    public interface OnComunicacionEmpresa {
        void respuestaRastreoEmpresa(RespuestaRastreo respuestaRastreo);
    }


    public interface OnComunicacionAdministrador {
        void respuestaRastreoAdministrador(RespuestaRastreo respuestaAdministrador);
    }
}
