// Stand-in for Google Play services' PolylineOptions (a map renderer cannot be had here): the
// points and stroke that a polyline is added with.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private List<PatternItem> pattern;

    public PolylineOptions() {
    }

    public PolylineOptions add(LatLng point) {
        if (point == null) {
            throw new NullPointerException("point");
        }
        points.add(point);
        return this;
    }

    /** Without a renderer a line is never clicked. */
    public PolylineOptions clickable(boolean clickable) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** Without a renderer the stroke width shows nowhere. */
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern = pattern == null ? null : new ArrayList<>(pattern);
        return this;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public int getColor() {
        return color;
    }

    /** Null for a solid stroke. */
    public List<PatternItem> getPattern() {
        return pattern == null ? null : Collections.unmodifiableList(pattern);
    }
}
