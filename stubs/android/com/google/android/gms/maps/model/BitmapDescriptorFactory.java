// Stand-in for Google Play services' BitmapDescriptorFactory (a map renderer cannot be had here):
// makes the descriptors of marker images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        if (resourceId == 0) {
            throw new IllegalArgumentException("resource id 0 names no image");
        }
        return new BitmapDescriptor(resourceId);
    }
}
