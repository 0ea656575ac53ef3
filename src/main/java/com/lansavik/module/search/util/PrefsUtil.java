package com.lansavik.module.search.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The search screen's stored choices (the web search pattern and its icon). */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("search", Context.MODE_PRIVATE);
    }

    /** The stored string of the key, or the default. */
    public static Object get(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
