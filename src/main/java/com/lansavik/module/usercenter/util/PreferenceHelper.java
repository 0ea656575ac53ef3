package com.lansavik.module.usercenter.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The user centre's saved values (USER_ID, USER_NAME, SHARE_URL...), strings, ints and booleans. */
public class PreferenceHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("usercenter", Context.MODE_PRIVATE);
    }

    /** The saved value of the key, of the default's type; the default when none is saved. */
    public static Object get(Context context, String key, Object defValue) {
        Object value = prefs(context).getAll().get(key);
        return value != null ? value : defValue;
    }

    public static Object getValue(Context context, String key, Object defValue) {
        return get(context, key, defValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
