// Stand-in for Google Play services' Marker (a map renderer cannot be had here): a marker kept by
// the stand-in GoogleMap, movable, with a tag of the caller's choosing.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private LatLng position;
    private Object tag;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.options = options;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /** Stand-in accessor: the image the marker was added with (null: the default pin). */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
