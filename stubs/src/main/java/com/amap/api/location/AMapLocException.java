// Stand-in for the AMap (Gaode) location SDK 1.x error of a location (vendor jar, not served);
// a() is the error code, 0 for none.
package com.amap.api.location;

/** The error of an {@link AMapLocation}. */
public class AMapLocException {

    private final int code;

    public AMapLocException(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
