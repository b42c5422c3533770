// Stand-in for Google Play services' OnMapReadyCallback (a map renderer cannot be had here):
// receives the GoogleMap that a MapView hands out.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
