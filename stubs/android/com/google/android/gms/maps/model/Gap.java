// Stand-in for Google Play services' Gap (a map renderer cannot be had here): an undrawn stretch
// of a polyline's pattern, length in pixels.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        this.length = Math.max(length, 0f);
    }
}
