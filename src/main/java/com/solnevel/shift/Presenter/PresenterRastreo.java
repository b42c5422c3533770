/*
 * Requests track points for one equipment over a given day and time range, and hands the
 * ResRastreo to the listener passed with each call. hora is a separate helper that turns date and
 * time fields in the device zone into a GMT time-of-day string. The listener is not stored, so
 * separate calls can report to different receivers.
 */
package com.solnevel.shift.Presenter;

import android.util.Log;

import com.solnevel.shift.Api.ApiKarview;
import com.solnevel.shift.api.responses.ResRastreo;
import com.solnevel.shift.interfaces.OnComunicacionRastreo;
import com.solnevel.shift.util.Comunicacion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterRastreo extends Presenter {
    private static final String TAG = "com.solnevel.shift.Presenter.PresenterRastreo";

    public PresenterRastreo(String url) {
        super(url);
    }

    public String hora(int anio, int mes, int dia, int hora, int min, int seg) {
        Calendar calendar = Calendar.getInstance();
        // Zeroing the instant first clears the milliseconds, which set does not touch, so the
        // result does not depend on when hora runs. Calendar months start at 0, so mes 0 means
        // January.
        calendar.setTimeInMillis(0);
        calendar.set(anio, mes, dia, hora, min, seg);
        final Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The fields above are read in the device zone but printed in GMT: on a device at UTC-5, a
        // local 10:00:00 gives "15:00:00".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        String s = simpleDateFormat.format(date);
        Log.e(TAG, "hora: " + s.split(" ")[1]);
        return s.split(" ")[1];
    }

    public void puntosRastreoNuevo(int anio, int mes, int dia, int idEquipo, String desde, String hasta, int horario,
                                   OnComunicacionRastreo onComunicacionRastreo) {

        retrofit.create(ApiKarview.OnInteracionSistema.class).getRastreoNuevo(anio, mes, dia, idEquipo, desde, hasta, horario, Comunicacion.PLATAFORMA)
                .enqueue(new Callback<ResRastreo>() {
                    @Override
                    public void onResponse(Call<ResRastreo> call, Response<ResRastreo> response) {
                        if (response.code() == 200) {
                            onComunicacionRastreo.respuestaRastreo(response.body());
                        } else {
                            onComunicacionRastreo.respuestaRastreo(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResRastreo> call, Throwable t) {
                        Log.e(TAG, "onFailure: ", t);
                        onComunicacionRastreo.respuestaRastreo(null);
                    }
                });

    }

}
