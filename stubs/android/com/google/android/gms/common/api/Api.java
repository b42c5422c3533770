// Stand-in for Google Play services' Api (the Play services app cannot be had here): names one
// service that a GoogleApiClient is built with (e.g. LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
