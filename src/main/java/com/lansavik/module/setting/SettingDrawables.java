package com.lansavik.module.setting;

import com.lansavik.R;

/** Drawable resource ids of the settings screen. */
public class SettingDrawables {
    public static final int applogo = R.drawable.about_logo;
}
