package com.lansavik.module.wallpaper;

import android.app.Activity;
import android.content.Intent;

import com.lansavik.module.wallpaper.activity.WallPaperActivity;
import com.lansavik.modules.wallpaper.WallpaperModule;

/** The wallpaper module: its chooser is the wallpaper store of the type the request code names (122 wallpapers, 123 lock screen pictures). */
public class WallpaperChooser implements WallpaperModule {

    @Override
    public void openChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WallPaperActivity.class);
        intent.putExtra("type", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
