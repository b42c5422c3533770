// Stand-in for the Facebook SDK's GraphRequest (the sign-in service cannot be had here): the "me"
// request answers, on the main thread, with the fields asked for in the "fields" parameter, taken
// from the signed-in profile (the JSON file named by the system property facebook.profile).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.SignedInAccount;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /** Answers on the main thread (posted). */
    public void executeAsync() {
        // Unlike the SDK, which sends the request to the Graph API and returns a
        // GraphRequestAsyncTask, this stub returns nothing and answers from the local profile
        // file.
        final Bundle asked = new Bundle(parameters);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer(asked);
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse answer(Bundle asked) {
        if (accessToken == null) {
            return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        }
        JSONObject profile;
        try {
            profile = SignedInAccount.readProfile();
        } catch (FacebookException e) {
            return new GraphResponse(null, e.getMessage());
        }
        if (profile == null || !accessToken.getUserId().equals(profile.optString("id"))) {
            return new GraphResponse(null, "Error validating access token: the session is invalid.");
        }
        String fields = asked.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            fields = "id,name";
        }
        JSONObject result = new JSONObject();
        try {
            for (String raw : fields.split(",")) {
                String field = raw.trim();
                if (field.isEmpty() || result.has(field)) {
                    continue;
                }
                if ("email".equals(field) && !accessToken.getPermissions().contains("email")) {
                    continue; // the e-mail needs the "email" permission
                }
                if (profile.has(field)) {
                    result.put(field, profile.get(field));
                } else if ("name".equals(field) && (profile.has("first_name") || profile.has("last_name"))) {
                    result.put("name", (profile.optString("first_name") + " " + profile.optString("last_name")).trim());
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, "unreadable profile: " + e.getMessage());
        }
        return new GraphResponse(result, null);
    }
}
