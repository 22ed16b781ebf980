package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for the fused location listener of Google Play services.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
