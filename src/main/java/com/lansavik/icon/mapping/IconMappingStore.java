package com.lansavik.icon.mapping;

import android.content.Context;
import android.content.SharedPreferences;

import com.lansavik.module.launcher.LauncherConfig;

/**
 * Which app an icon stands for: icon key (the icon path, or "type_" and the cell type) to the app's
 * class name, or "#pkg;" and its package when no class was picked.
 */
public class IconMappingStore {

    private static final IconMappingStore INSTANCE = new IconMappingStore();

    public static IconMappingStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LauncherConfig.getAppContext().getSharedPreferences("icon_mapping", Context.MODE_PRIVATE);
    }

    public void putMapping(String app, String key) {
        prefs().edit().putString(key, app).apply();
    }

    /** the app mapped to the icon key, or null */
    public String getMapping(String key) {
        return prefs().getString(key, null);
    }
}
