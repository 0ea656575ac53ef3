/*
 * Answers the setting module's question of whether this app is the default home screen by asking
 * DefaultLauncherSet with the given context.
 */
package com.lansavik.module.setting;

import android.content.Context;

import com.solrano.home.DefaultLauncherSet;

/** The setting module. */
public class SettingModule implements com.lansavik.modules.setting.SettingModule {

    @Override
    public boolean isDefaultLauncher(Context context) {
        return DefaultLauncherSet.isDefaultLauncher(context);
    }
}
