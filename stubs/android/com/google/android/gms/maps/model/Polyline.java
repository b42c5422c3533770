// Stand-in for Google Play services' Polyline (a map renderer cannot be had here): a line kept by
// the stand-in GoogleMap, as it was added.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final PolylineOptions options;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getColor() {
        return options.getColor();
    }

    /** Null for a solid stroke. */
    public List<PatternItem> getPattern() {
        return options.getPattern();
    }
}
