// Stand-in for the Umeng push SDK's UmengRegistrar (vendor jar, not served): the device is never
// registered with the push service, so it has no registration id.
package com.umeng.message;

import android.content.Context;

/** The device's push registration. */
public class UmengRegistrar {

    /** The device token; empty, as this device is not registered. */
    public static String getRegistrationId(Context context) {
        return "";
    }
}
