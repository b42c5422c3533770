// Stand-in for Google Play services' Polyline (a map renderer cannot be had here): a line kept by
// the stand-in GoogleMap, as it was added.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean clickable;
    private final List<PatternItem> pattern;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        this.clickable = options.isClickable();
        this.pattern = options.getPattern() == null ? null : new ArrayList<>(options.getPattern());
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isClickable() {
        return clickable;
    }

    /** Null for a solid stroke. */
    public List<PatternItem> getPattern() {
        return pattern == null ? null : Collections.unmodifiableList(pattern);
    }

    @Override
    public String toString() {
        return "Polyline{points=" + points.size() + ", color=#" + Integer.toHexString(color) + ", width=" + width
                + ", pattern=" + pattern + "}";
    }
}
