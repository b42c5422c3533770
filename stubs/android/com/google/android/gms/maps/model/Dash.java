// Stand-in for Google Play services' Dash (a map renderer cannot be had here): a drawn stretch
// of a polyline's pattern, length in pixels.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    public final float length;

    public Dash(float length) {
        this.length = Math.max(length, 0f);
    }
}
