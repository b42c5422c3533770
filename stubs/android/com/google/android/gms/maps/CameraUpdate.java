// Stand-in for Google Play services' CameraUpdate (a map renderer cannot be had here): a change
// of camera, applied by GoogleMap.moveCamera / animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, GoogleMap map);
    }

    private final String description;
    private final Change change;

    CameraUpdate(String description, Change change) {
        this.description = description;
        this.change = change;
    }

    CameraPosition applyTo(CameraPosition current, GoogleMap map) {
        return change.apply(current, map);
    }
}
