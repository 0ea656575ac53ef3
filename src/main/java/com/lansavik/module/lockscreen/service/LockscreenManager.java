package com.lansavik.module.lockscreen.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lansavik.base.log.Logger;
import com.lansavik.modules.lockscreen.LockscreenConfig;

/** The lock screen's installed style (saved in preferences "lockscreen") and its shown state. */
public class LockscreenManager {

    private static LockscreenManager instance;

    private final SharedPreferences prefs;
    private final LockscreenConfig config;
    private boolean showing;

    private LockscreenManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lockscreen", Context.MODE_PRIVATE);
        LockscreenConfig saved = new Gson().fromJson(prefs.getString("config", null), LockscreenConfig.class);
        config = saved != null ? saved : new LockscreenConfig();
    }

    public static synchronized LockscreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockscreenManager(context);
        }
        return instance;
    }

    public LockscreenConfig getConfig() {
        return config;
    }

    public void saveConfig() {
        prefs.edit().putString("config", new Gson().toJson(config)).apply();
    }

    /** True from the lock screen's start until it is unlocked. */
    public boolean isShowing() {
        return showing;
    }

    void notifyShown() {
        showing = true;
    }

    /** The lock screen was unlocked (sent to the back). */
    public void notifyHidden() {
        showing = false;
        Logger.serviceLogger().log("unlocked");
    }

    /** The lock screen's activity stopped (screen off or covered). */
    public void notifyStopped() {
        Logger.serviceLogger().log("lock screen stopped");
    }
}
