package com.lansavik.module.setting;

import android.content.Context;

import com.solrano.home.DefaultLauncherSet;
import com.lansavik.modules.setting.SettingModule;

/** The setting module. */
public class SettingModuleImpl implements SettingModule {

    @Override
    public boolean isDefaultLauncher(Context context) {
        return DefaultLauncherSet.isDefaultLauncher(context);
    }
}
