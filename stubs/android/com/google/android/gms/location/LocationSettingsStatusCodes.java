// Stand-in for Google Play services' LocationSettingsStatusCodes (the Play services app cannot be
// had here): the status codes of a location settings check, with their real values.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    private LocationSettingsStatusCodes() {
    }

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
