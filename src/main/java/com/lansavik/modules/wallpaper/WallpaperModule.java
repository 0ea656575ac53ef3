package com.lansavik.modules.wallpaper;

import android.app.Activity;

/** The wallpaper screens (module key "wallpaper"). */
public interface WallpaperModule {

    /** Opens the wallpaper chooser; it answers the request code when a wallpaper was set. */
    void openChooser(Activity activity, int requestCode);
}
