package com.lansavik.module.lockscreen.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lansavik.base.log.Logger;
import com.lansavik.modules.lockscreen.LockscreenConfig;

/**
 * The lock screen's installed style (saved in preferences "lockscreen") and its shown state; it plays the chosen lock
 * sound when the screen locks and the unlock sound when it unlocks.
 */
public class LockscreenManager implements SoundPool.OnLoadCompleteListener {

    private static LockscreenManager instance;

    private final Context context;
    private SoundPool soundPool;
    private final SharedPreferences prefs;
    private final LockscreenConfig config;
    private boolean showing;

    private LockscreenManager(Context context) {
        this.context = context.getApplicationContext();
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
        playSound(LockSettings.getInstance(context).lockScreen.soundValue);
    }

    /** The lock screen was unlocked (sent to the back). */
    public void notifyHidden() {
        showing = false;
        Logger.serviceLogger().log("unlocked");
        playSound(LockSettings.getInstance(context).lockScreen.unlockSoundValue);
    }

    /** Plays the raw sound of that id once ("0" or none: no sound), on the ring stream as the sound choice does. */
    private void playSound(String soundValue) {
        int soundId = TextUtils.isEmpty(soundValue) ? 0 : Integer.parseInt(soundValue);
        if (soundId != 0) {
            if (soundPool == null) {
                soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
                soundPool.setOnLoadCompleteListener(this);
            }
            soundPool.load(context, soundId, 1);
        }
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (status == 0) {
            pool.play(sampleId, 1, 1, 0, 0, 1);
        }
    }

    /** The lock screen's activity stopped (screen off or covered). */
    public void notifyStopped() {
        Logger.serviceLogger().log("lock screen stopped");
    }
}
