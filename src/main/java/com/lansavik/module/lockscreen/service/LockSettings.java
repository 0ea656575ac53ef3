/*
 * Loads the lock screen settings once, as Gson JSON under the key "settings" in the "lockscreen"
 * preferences, and keeps one process-wide instance; save merges new values into that same object
 * and writes it back, so every holder of lockScreen sees the change.
 */
package com.lansavik.module.lockscreen.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lansavik.modules.lockscreen.settings.LockscreenSettings;

/** The saved lock screen settings (preferences "lockscreen"), as the lock service follows them. */
public class LockSettings {

    private static LockSettings instance;

    private final SharedPreferences prefs;
    public final LockscreenSettings lockScreen;

    private LockSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lockscreen", Context.MODE_PRIVATE);
        // A missing key gives a null string, which Gson turns into null, so the defaults are used.
        LockscreenSettings saved = new Gson().fromJson(prefs.getString("settings", null), LockscreenSettings.class);
        lockScreen = saved != null ? saved : new LockscreenSettings();
    }

    public static synchronized LockSettings getInstance(Context context) {
        if (instance == null) {
            instance = new LockSettings(context);
        }
        return instance;
    }

    /**
     * Copies into the existing object instead of replacing it, because lockScreen is final and
     * shared; apply writes to disk asynchronously.
     */
    public void save(LockscreenSettings settings) {
        lockScreen.copyFrom(settings);
        prefs.edit().putString("settings", new Gson().toJson(lockScreen)).apply();
    }
}
