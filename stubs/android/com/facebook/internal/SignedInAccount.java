// Stand-in for the Facebook SDK's sign-in screen and account store (the sign-in service cannot be
// had here): the signed-in account is the profile in the JSON file named by the system property
// facebook.profile (id, first_name, last_name, email, gender); signing in answers with it, or
// cancels when no profile is set or the file is missing.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public final class SignedInAccount {

    public static final String PROFILE_PROPERTY = "facebook.profile";

    public static final String EXTRA_USER_ID = "stand_in.user_id";
    public static final String EXTRA_TOKEN = "stand_in.token";
    public static final String EXTRA_PERMISSIONS = "stand_in.permissions";
    public static final String EXTRA_ERROR = "stand_in.error";

    private SignedInAccount() {
    }

    /** The signed-in profile; null when the property is not set or its file does not exist. */
    public static JSONObject readProfile() {
        String path = System.getProperty(PROFILE_PROPERTY);
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        File file = new File(path.trim());
        if (!file.isFile()) {
            return null;
        }
        try {
            JSONObject profile = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            if (profile.optString("id").isEmpty()) {
                throw new FacebookException("profile " + file + " has no id");
            }
            return profile;
        } catch (IOException | JSONException e) {
            throw new FacebookException("unreadable profile " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * Runs the sign-in screen for {@code permissions} and hands its result to {@code manager} on the
     * main thread, as the hosting screen's onActivityResult would: RESULT_OK with the account, or
     * RESULT_CANCELED when no profile is set.
     */
    public static void signIn(final CallbackManager manager, Collection<String> permissions) {
        final ArrayList<String> granted = new ArrayList<>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                int resultCode;
                try {
                    JSONObject profile = readProfile();
                    if (profile == null) {
                        resultCode = Activity.RESULT_CANCELED;
                    } else {
                        resultCode = Activity.RESULT_OK;
                        data.putExtra(EXTRA_USER_ID, profile.optString("id"));
                        data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""));
                        data.putStringArrayListExtra(EXTRA_PERMISSIONS, granted);
                    }
                } catch (FacebookException e) {
                    resultCode = Activity.RESULT_OK;
                    data.putExtra(EXTRA_ERROR, e.getMessage());
                }
                manager.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, resultCode, data);
            }
        });
    }
}
