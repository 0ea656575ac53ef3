/*
 * Serves the lock screen to the rest of the app by delegating to LockService, LockSettings and
 * LockscreenManager. Reading returns a copy of the stored lock settings. Saving writes them back,
 * moves a changed picture into the stored background config and restarts the service; when the
 * lock is off, it also broadcasts locally to a shown lock screen.
 */
package com.lansavik.module.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lansavik.module.lockscreen.service.LockService;
import com.lansavik.module.lockscreen.service.LockSettings;
import com.lansavik.module.lockscreen.service.LockscreenManager;
import com.lansavik.modules.lockscreen.LockscreenInfo;
import com.lansavik.modules.lockscreen.LockscreenService;
import com.lansavik.modules.lockscreen.settings.LockscreenSettings;

/** The lock screen module. */
public class LockscreenModule implements LockscreenService {

    private final Context context;

    public LockscreenModule(Context context) {
        // Only the application context is kept, so the module holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void start(Context context) {
        context.startService(new Intent(context, LockService.class));
    }

    @Override
    public LockscreenSettings getSettings() {
        // Each call fills a new object, so callers never hold the stored instance.
        LockscreenSettings settings = new LockscreenSettings();
        settings.copyFrom(LockSettings.getInstance(context).lockScreen);
        return settings;
    }

    /**
     * Saves, then restarts the lock service so it follows the lock switch; a shown lock screen closes when the lock is
     * turned off. A new lock picture becomes the lock screen's background.
     */
    @Override
    public void saveSettings(LockscreenSettings settings) {
        // The old picture is read before save replaces it, so the change can be detected.
        String wallpaper = LockSettings.getInstance(context).lockScreen.wallpaper;
        LockSettings.getInstance(context).save(settings);
        // An empty picture never replaces the background.
        if (!TextUtils.isEmpty(settings.wallpaper) && !settings.wallpaper.equals(wallpaper)) {
            LockscreenManager manager = LockscreenManager.getInstance(context);
            manager.getConfig().backgroundPath = settings.wallpaper;
            manager.saveConfig();
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("com.lansavik.module.lockscreen.ACTION_RELOAD_BACKGROUND"));
        }
        start(context);
        if (!settings.enabled) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("com.lansavik.module.lockscreen.ACTION_DISABLE_KEYGUARD"));
        }
    }

    @Override
    public void applyStyle(Context context, String path) {
        context.startService(new Intent(context, LockService.class)
                .setAction("com.lansavik.module.lockscreen.ACTION_LOAD_LOCK_PACKAGE")
                .putExtra("extra_lock_style_pkg", path));
    }

    @Override
    public LockscreenInfo getInfo(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // The secure setting lists the enabled notification listener components and is null when
        // none exist. The check is true when that text contains this app's package name.
        return new LockscreenInfo(listeners != null && listeners.contains(context.getPackageName()));
    }
}
