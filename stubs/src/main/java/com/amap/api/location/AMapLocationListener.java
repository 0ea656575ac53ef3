// Stand-in for the AMap (Gaode) location SDK 1.x listener (vendor jar, not served).
package com.amap.api.location;

import android.location.LocationListener;

/** Receives the locations that {@link LocationManagerProxy} finds. */
public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
