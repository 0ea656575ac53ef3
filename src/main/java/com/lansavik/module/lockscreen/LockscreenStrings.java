/*
 * Re-exports four string resource ids from the module's R class, each constant equal to the R
 * field of the same name.
 */
package com.lansavik.module.lockscreen;

/** String resource ids of the lock screen. */
public class LockscreenStrings {
    public static final int keyguard_element_battery_low = R.string.keyguard_element_battery_low;
    public static final int keyguard_element_battery_charging = R.string.keyguard_element_battery_charging;
    public static final int keyguard_element_battery_full = R.string.keyguard_element_battery_full;
    public static final int keyguard_style_failed = R.string.keyguard_style_failed;
}
