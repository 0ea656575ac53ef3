/*
 * Maps the view ids of the settings screens to plain constants: the main menu entries, the version
 * text, the about and FAQ content, and the feedback list, input and send button.
 */
package com.lansavik.module.setting;

import com.lansavik.R;

/** View ids of the settings screen. */
public class SettingIds {
    public static final int setting_main_default = R.id.setting_main_default;
    public static final int setting_main_user = R.id.setting_main_user;
    public static final int setting_main_bbs = R.id.setting_main_bbs;
    public static final int setting_main_share = R.id.setting_main_share;
    public static final int setting_main_update = R.id.setting_main_update;
    public static final int setting_main_logout = R.id.setting_main_logout;
    public static final int setting_main_exit = R.id.setting_main_exit;
    public static final int setting_main_old = R.id.setting_main_old;
    public static final int version = R.id.version;
    public static final int aboutus_content = R.id.aboutus_content;
    public static final int faq_content = R.id.faq_content;
    public static final int listview_reply = R.id.listview_reply;
    public static final int text_feedback_content = R.id.text_feedback_content;
    public static final int btn_send = R.id.btn_send;
    public static final int openSource = R.id.openSource;
    /**
     * feedback_time and feedback_text drop the setting_ prefix of their resource names,
     * R.id.setting_feedback_time and R.id.setting_feedback_text.
     */
    public static final int feedback_time = R.id.setting_feedback_time;
    public static final int feedback_text = R.id.setting_feedback_text;
}
