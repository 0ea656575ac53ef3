/*
 * Wraps system brightness and ringer mode: reads go straight to Settings.System and AudioManager,
 * and a brightness write happens only when the app may write settings.
 */
package com.lansavik.module.lockscreen.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/** Screen brightness (0-255) and ringer sound of the system settings. */
public final class SettingsUtils {

    private SettingsUtils() {
    }

    public static int getBrightness(Context context) {
        // Falls back to 128, the middle of the 0-255 range, when the setting is missing.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public static void setBrightness(Context context, int value) {
        // Writing needs the write-settings grant; without it the call does nothing.
        if (Settings.System.canWrite(context)) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        }
    }

    public static boolean isVoiceEnabled(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate and silent both count as off.
        return am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static void setVoiceEnabled(Context context, boolean enabled) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Turning sound off picks vibrate, not silent.
        am.setRingerMode(enabled ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
    }
}
