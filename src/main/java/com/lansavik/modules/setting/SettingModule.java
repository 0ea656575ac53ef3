package com.lansavik.modules.setting;

import android.content.Context;

/** The app settings (module key "setting"). */
public interface SettingModule {

    /** True when this app is the default home screen. */
    boolean isDefaultLauncher(Context context);
}
