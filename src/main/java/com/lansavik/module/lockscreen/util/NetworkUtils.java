/*
 * Reads and sets the mobile data switch by looking up ConnectivityManager methods by name through
 * reflection; any failure, such as the method not existing or access being refused, reads as false
 * or is ignored.
 */
package com.lansavik.module.lockscreen.util;

import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/** Mobile data switch, through ConnectivityManager's hidden methods (false / no-op where absent). */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isMobileDataEnabled(ConnectivityManager cm) {
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            // The result is unboxed from Boolean; a null result throws, which the catch also turns
            // into false.
            return (Boolean) method.invoke(cm);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setMobileDataEnabled(ConnectivityManager cm, boolean enabled) {
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(cm, enabled);
        } catch (Exception e) {
            // not available on this system
        }
    }
}
