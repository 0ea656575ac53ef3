package com.lansavik.module.wallpaper.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.lansavik.base.log.Logger;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.wallpaper.R;
import com.lansavik.modules.lockscreen.LockscreenService;
import com.lansavik.modules.lockscreen.settings.LockscreenSettings;

import java.io.InputStream;

/** Sets a picture as the wallpaper (type 122) or as the lock screen picture (type 123). */
public class WallpaperSetter {

    private final Context context;
    private final int type;

    public WallpaperSetter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /** Sets the picture of that file. */
    public void apply(String path) {
        applyUri(Uri.fromFile(new java.io.File(path)).toString());
    }

    /** Sets the picture of that file:// or content:// URI; says so in a toast. */
    public void applyUri(String uri) {
        boolean done = false;
        if (type == 123) {
            LockscreenService lockscreen = (LockscreenService) Injector.getModule("lockscreen", LockscreenService.class);
            // Without a lock screen module nothing is saved, and the failure toast shows.
            if (lockscreen != null) {
                LockscreenSettings settings = lockscreen.getSettings();
                settings.wallpaper = uri;
                lockscreen.saveSettings(settings);
                done = true;
            }
        } else {
            try {
                // If opening the stream throws, the catch logs it and done stays false.
                InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
                try {
                    WallpaperManager.getInstance(context).setStream(in);
                    done = true;
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Logger.getErrorLogger().error("wallpaper not set: " + e);
            }
        }
        Toast.makeText(context, done ? R.string.wallpaper_set_success : R.string.wallpaper_set_failure, Toast.LENGTH_SHORT).show();
    }
}
