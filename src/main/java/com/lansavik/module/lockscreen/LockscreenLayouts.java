package com.lansavik.module.lockscreen;

/** Layout resource ids of the lock screen. */
public class LockscreenLayouts {
    public static final int layout_keyguard = R.layout.layout_keyguard;
    public static final int layout_fragment_main = R.layout.layout_fragment_main;
    public static final int lock_notification_item = R.layout.lock_notification_item;
}
