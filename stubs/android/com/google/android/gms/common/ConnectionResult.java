// Stand-in for Google Play services' ConnectionResult (the Play services app cannot be had here):
// the outcome of connecting to the services, with the real SUCCESS code.
package com.google.android.gms.common;

public final class ConnectionResult {

    /** The connection succeeded (real value 0). */
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
