/*
 * Copies the settings screen's string resource ids into one class so its code can name them as
 * SettingStrings fields. Each constant holds the same int as its R.string field.
 */
package com.lansavik.module.setting;

import com.lansavik.R;

/** String resource ids of the settings screen. */
public class SettingStrings {
    public static final int setting_module_name = R.string.setting_module_name;
    public static final int setting_fragment_common = R.string.setting_fragment_common;
    public static final int setting_fragment_feedback = R.string.setting_fragment_feedback;
    public static final int setting_fragment_faq = R.string.setting_fragment_faq;
    public static final int setting_fragment_about_us = R.string.setting_fragment_about_us;
    public static final int setting_current_version = R.string.setting_current_version;
    /**
     * The share text begins with this app name, followed by a space and the share URL.
     */
    public static final int app_name = R.string.app_name;
}
