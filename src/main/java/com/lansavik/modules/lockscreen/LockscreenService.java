package com.lansavik.modules.lockscreen;

import android.content.Context;

import com.lansavik.modules.lockscreen.settings.LockscreenSettings;

/** The app's lock screen (module key "lockscreen"). */
public interface LockscreenService {

    /** Starts the lock screen service, which locks at each screen-off while the lock is on. */
    void start(Context context);

    /** A copy of the saved lock screen settings. */
    LockscreenSettings getSettings();

    /** Saves the settings; the running lock service follows them. */
    void saveSettings(LockscreenSettings settings);

    /** Installs the style package at {@code path} (a file or "/android_asset/..." path) as the lock screen. */
    void applyStyle(Context context, String path);

    /** What the system grants the lock screen. */
    LockscreenInfo getInfo(Context context);
}
