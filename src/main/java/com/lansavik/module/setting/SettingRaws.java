package com.lansavik.module.setting;

import com.lansavik.R;

/** Raw resource ids of the settings screen. */
public class SettingRaws {
    public static final int about = R.raw.setting_about;
    public static final int faq = R.raw.setting_faq;
}
