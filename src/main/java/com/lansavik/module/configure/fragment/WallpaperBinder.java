package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * While bound, shows on the lock screen page each new lock wallpaper name written to the
 * preferences file and key it was made with.
 */
class WallpaperBinder implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final LockScreenFragment fragment;
    private final SharedPreferences prefs;
    private final String key;

    WallpaperBinder(LockScreenFragment fragment, Activity activity, String prefsName, String key) {
        this.fragment = fragment;
        this.prefs = activity.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        this.key = key;
    }

    void bind() {
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    void unbind() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
        if (key.equals(changedKey) && fragment.wallpaperPreference != null) {
            fragment.wallpaperPreference.setTips(sharedPreferences.getString(key, ""));
        }
    }
}
