// Stand-in for the AMap (Gaode) location SDK 1.x AMapLocation (vendor jar, not served), under the
// obfuscated member names the app calls: a() is the error, c() the city.
package com.amap.api.location;

import android.location.Location;

/** A location with the city it lies in. */
public class AMapLocation extends Location {

    private final AMapLocException error;
    private final String city;

    public AMapLocation(String provider, int errorCode, String city) {
        super(provider);
        this.error = new AMapLocException(errorCode);
        this.city = city;
    }

    /** The error of this location; its code is 0 when the location is good. */
    public AMapLocException a() {
        return error;
    }

    /** The city name. */
    public String c() {
        return city;
    }
}
