/*
 * Sends the app id, platform and installed version to the version endpoint and hands the reply to
 * an OnComunicacionVersion listener as a JSONObject. The listener gets null instead when the
 * status is not 200, the body cannot be read or parsed, or the request fails.
 */
package com.solnevel.shift.Presenter;

import android.content.Context;
import android.util.Log;

import com.solnevel.shift.Api.ApiKarview;
import com.solnevel.shift.util.Extras;
import com.solnevel.shift.util.Comunicacion;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresentadorSplash extends Presenter {
    private static final String TAG = PresentadorSplash.class.getCanonicalName();

    public PresentadorSplash(String url) {
        super(url);
    }

    public void obtenerVersion(Context context, final OnComunicacionVersion onComunicacionVersion) {
        // The version string comes from Extras.obtenerVersion(context), so the Context is needed
        // only to build the request.
        retrofit.create(ApiKarview.OnInteracionSistema.class).version(Comunicacion.ID_APP, Comunicacion.PLATAFORMA, new Extras().obtenerVersion(context)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        // The body must be a JSON object; an array or other text raises
                        // JSONException and is reported as null.
                        JSONObject object = new JSONObject(response.body().string());
                        onComunicacionVersion.respuestaVersion(object);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        onComunicacionVersion.respuestaVersion(null);
                    }
                } else {
                    onComunicacionVersion.respuestaVersion(null);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                onComunicacionVersion.respuestaVersion(null);

            }
        });
    }

    /**
     * Callers can tell success from failure only by whether the argument is null.
     */
    public interface OnComunicacionVersion {
        void respuestaVersion(JSONObject jsonObject);
    }
}
