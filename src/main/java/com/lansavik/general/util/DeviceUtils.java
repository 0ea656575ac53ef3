package com.lansavik.general.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/** Describes the device. */
public class DeviceUtils {

    /** Maker, model, Android version and screen size, e.g. "Google Pixel 7;Android 14;1080x2400". */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Build.MANUFACTURER + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";"
                + dm.widthPixels + "x" + dm.heightPixels;
    }
}
