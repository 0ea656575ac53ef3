/*
 * Answers the key "wallpaper" with a new WallpaperChooser on each call and any other key with
 * null.
 */
package com.lansavik.module.wallpaper.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.wallpaper.WallpaperChooser;

/** The wallpaper module: "wallpaper" comes with its implementation. */
public class WallpaperModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return "wallpaper".equals(key) ? new WallpaperChooser() : null;
    }
}
