// Stand-in for Google Play services' BitmapDescriptor (a map renderer cannot be had here): names
// the image a marker is drawn with (a drawable resource id here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in accessor: the drawable resource this descriptor was made from. */
    public int getResourceId() {
        return resourceId;
    }
}
