// Stand-in for Google Play services' PatternItem (a map renderer cannot be had here): one piece
// (a dash or a gap) of a polyline's stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {

    PatternItem() {
    }
}
