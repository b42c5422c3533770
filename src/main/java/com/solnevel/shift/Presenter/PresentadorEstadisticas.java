/*
 * Requests mileage and statistics reports for a date, a set of devices and plates, and a time
 * range. Each parsed body goes to an OnComunicacionEstadisticas listener. Both methods follow one
 * pattern: enqueue the call, pass the body on status 200, and otherwise log and pass null. The
 * horario field is read from Extras().zonaHoraria() at call time rather than taken from the
 * arguments.
 */
package com.solnevel.shift.Presenter;

import android.util.Log;

import com.solnevel.shift.Api.ApiKarview;
import com.solnevel.shift.api.responses.Estadistica;
import com.solnevel.shift.api.responses.KilometrosRecorridos;
import com.solnevel.shift.interfaces.OnComunicacionEstadisticas;
import com.solnevel.shift.util.Extras;
import com.solnevel.shift.util.Comunicacion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresentadorEstadisticas extends Presenter {
    private static final String TAG = PresentadorEstadisticas.class.getCanonicalName();
    /**
     * Package-private and set by the constructor. Callbacks read it only when a response arrives,
     * so replacing it later redirects replies that are still pending.
     */
    OnComunicacionEstadisticas onComunicacionEstadisticas;

    public PresentadorEstadisticas(OnComunicacionEstadisticas onComunicacionEstadisticas, String url) {
        super(url);
        this.onComunicacionEstadisticas = onComunicacionEstadisticas;
    }

    /**
     * consumos is sent as a double form field and the other filters are forwarded unchanged. A new
     * Extras is created on each call to read the time zone.
     */
    public void getKilometrosRecorridos(int anio, int mes, int dia, String equipos, String placas, String desde, String hasta, double consumos) {
        retrofit.create(ApiKarview.OnInteracionSistema.class).getKilometrosRecorridos(anio, mes, dia, equipos, placas, desde, hasta, consumos, new Extras().zonaHoraria(), Comunicacion.PLATAFORMA).enqueue(new Callback<KilometrosRecorridos>() {
            @Override
            public void onResponse(Call<KilometrosRecorridos> call, Response<KilometrosRecorridos> response) {
                if (response.code() == 200) {
                    onComunicacionEstadisticas.respuestaKilometroRecorrido(response.body());
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                    onComunicacionEstadisticas.respuestaKilometroRecorrido(null);
                }

            }

            @Override
            public void onFailure(Call<KilometrosRecorridos> call, Throwable t) {
                // Failures log the throwable and then report null, so the listener sees the same
                // value for network errors and HTTP errors.
                Log.e(TAG, "onFailure: ", t);
                onComunicacionEstadisticas.respuestaKilometroRecorrido(null);

            }
        });
    }

    /**
     * Sends the same request fields as getKilometrosRecorridos, without consumos.
     */
    public void getEstadisticas(int anio, int mes, int dia, String equipos, String placas, String desde, String hasta) {
        retrofit.create(ApiKarview.OnInteracionSistema.class).getEstadistica(anio, mes, dia, equipos, placas, desde, hasta, new Extras().zonaHoraria(), Comunicacion.PLATAFORMA).enqueue(new Callback<Estadistica>() {
            @Override
            public void onResponse(Call<Estadistica> call, Response<Estadistica> response) {
                if (response.code() == 200) {
                    onComunicacionEstadisticas.respuestaEsdistica(response.body());
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                    onComunicacionEstadisticas.respuestaEsdistica(null);
                }

            }

            @Override
            public void onFailure(Call<Estadistica> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                onComunicacionEstadisticas.respuestaEsdistica(null);

            }
        });

    }
}
