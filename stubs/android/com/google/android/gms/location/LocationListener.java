// Stand-in for Google Play services' location LocationListener (the Play services app cannot be
// had here): receives the fixes that the stand-in FusedLocationApi takes from the device.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
