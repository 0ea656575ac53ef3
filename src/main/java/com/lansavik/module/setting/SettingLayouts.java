/*
 * Gathers the layout resource ids of the settings screens under shorter names that drop the
 * setting_ prefix, so layout_main is R.layout.setting_layout_main.
 */
package com.lansavik.module.setting;

import com.lansavik.R;

/** Layout resource ids of the settings screen. */
public class SettingLayouts {
    public static final int layout_main = R.layout.setting_layout_main;
    public static final int layout_aboutus = R.layout.setting_layout_aboutus;
    public static final int layout_faq = R.layout.setting_layout_faq;
    public static final int layout_feedback_custom = R.layout.setting_layout_feedback_custom;
    public static final int custom_notification = R.layout.setting_custom_notification;
    public static final int item_feedback = R.layout.setting_item_feedback;
}
