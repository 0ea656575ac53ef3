/*
 * Exposes view ids from the module's R class as public constants, each holding the value of the R
 * field with the same name, so code can find views in the lock screen layouts through this one
 * class.
 */
package com.lansavik.module.lockscreen;

/** View ids of the lock screen layouts. */
public class LockscreenIds {
    public static final int image_phone = R.id.image_phone;
    public static final int image_sms = R.id.image_sms;
    public static final int image_contact = R.id.image_contact;
    public static final int image_camera = R.id.image_camera;
    public static final int image_browser = R.id.image_browser;
    public static final int volume_seekbar = R.id.volume_seekbar;
    public static final int btn_play = R.id.btn_play;
    public static final int btn_pre = R.id.btn_pre;
    public static final int btn_next = R.id.btn_next;
    public static final int bright_seek = R.id.bright_seek;
    public static final int playProgress = R.id.playProgress;
    public static final int image_wifi = R.id.image_wifi;
    public static final int image_data = R.id.image_data;
    public static final int image_airplane = R.id.image_airplane;
    public static final int image_torch = R.id.image_torch;
    public static final int image_voice = R.id.image_voice;
    public static final int lock_notification_title = R.id.lock_notification_title;
    public static final int lock_notification_text = R.id.lock_notification_text;
}
