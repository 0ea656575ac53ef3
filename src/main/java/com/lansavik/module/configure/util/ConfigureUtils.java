package com.lansavik.module.configure.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings store of the configure module: values keyed by ints (see
 * {@link com.lansavik.modules.config.ConfigManager}) in one preferences file, each kept with the
 * type it was put with.
 */
public class ConfigureUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("configure", Context.MODE_PRIVATE);
    }

    /** The stored value of the key, or the default when none is stored. */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, int key, T defaultValue) {
        Object value = prefs(context).getAll().get(String.valueOf(key));
        return value != null ? (T) value : defaultValue;
    }

    /** Stores an Integer, Long, Float, Boolean or String (any other value as its text); null removes. */
    public static void putValue(Context context, int key, Object value) {
        String name = String.valueOf(key);
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(name);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else {
            editor.putString(name, value.toString());
        }
        editor.apply();
    }
}
