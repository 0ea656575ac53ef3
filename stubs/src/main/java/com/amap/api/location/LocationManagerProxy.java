// Stand-in for the AMap (Gaode) location SDK 1.x LocationManagerProxy (vendor jar, not served),
// under the obfuscated member names the app calls. Location reports none: a request is taken and
// the listener is never called.
package com.amap.api.location;

import android.content.Context;

/** Requests locations. */
public class LocationManagerProxy {

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** Requests locations from the provider every minTime ms or minDistance m. */
    public void a(String provider, long minTime, float minDistance, AMapLocationListener listener) {
    }

    /** Whether GPS may be used. */
    public void a(boolean gpsEnabled) {
    }

    /** Ends the requests. */
    public void a() {
    }
}
