package com.lansavik.general;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Reads the app's own meta-data entries from the manifest. */
public class MetaDataUtils {

    /** The int meta-data under the key, or def when it is missing. */
    public static int getInt(Context context, String key, int def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getInt(key, def) : def;
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
