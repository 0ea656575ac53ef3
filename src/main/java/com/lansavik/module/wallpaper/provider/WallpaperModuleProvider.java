package com.lansavik.module.wallpaper.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;

/** The wallpaper module: "wallpaper" comes with its implementation. */
public class WallpaperModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return null;
    }
}
