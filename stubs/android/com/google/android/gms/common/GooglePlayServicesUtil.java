// Stand-in for Google Play services' GooglePlayServicesUtil (the Play services app cannot be had
// here): the stand-in services are part of the app itself, so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** Answers {@link ConnectionResult#SUCCESS}: the stand-in services ship inside the app. */
    public static int isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        return ConnectionResult.SUCCESS;
    }
}
