// Stand-in for Google Play services' CameraUpdateFactory (a map renderer cannot be had here): the
// camera changes the app asks for; a bounds update centres on the bounds and, when the map view
// has a size, zooms so that they fit inside it less the padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate("zoomTo " + zoom, new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, GoogleMap map) {
                return new CameraPosition(current.target, zoom, current.tilt);
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        if (latLng == null) {
            throw new NullPointerException("latLng");
        }
        return new CameraUpdate("newLatLng " + latLng, new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, GoogleMap map) {
                return new CameraPosition(latLng, current.zoom, current.tilt);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        if (position == null) {
            throw new NullPointerException("position");
        }
        return new CameraUpdate("newCameraPosition " + position, new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, GoogleMap map) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds");
        }
        return new CameraUpdate("newLatLngBounds " + bounds + " padding " + padding, new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, GoogleMap map) {
                float zoom = map.zoomToFit(bounds, padding, current.zoom);
                // A bounds update leaves the camera untilted.
                return new CameraPosition(bounds.getCenter(), zoom, 0f);
            }
        });
    }
}
