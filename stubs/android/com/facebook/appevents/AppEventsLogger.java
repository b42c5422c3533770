// Stand-in for the Facebook SDK's AppEventsLogger (the sign-in service cannot be had here): the
// app-activation event is written to the log instead of being sent.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;

public final class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        if (application == null) {
            throw new NullPointerException("application");
        }
        Log.i(TAG, "activateApp: " + application.getPackageName() + " (app id " + FacebookSdk.getApplicationId() + ")");
    }
}
