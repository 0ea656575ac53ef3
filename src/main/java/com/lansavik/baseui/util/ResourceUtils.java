package com.lansavik.baseui.util;

import android.content.Context;

/** Resource look-ups by name. */
public class ResourceUtils {

    /** The id of the resource of this name and type in the app's package, or 0. */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
