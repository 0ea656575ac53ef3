/*
 * Builds a new SettingModule for the key "setting", and returns null for any other key.
 */
package com.lansavik.module.setting.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.setting.SettingModule;

/** Answers "setting" with the setting module. */
public class SettingModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        // A fresh instance is made on each matching call; none is cached.
        return "setting".equals(key) ? new SettingModule() : null;
    }
}
