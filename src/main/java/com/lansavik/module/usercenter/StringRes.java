/*
 * Re-exports the user centre's string resource ids from the app's R class as constants. Some
 * strings are used with format arguments or next to other text, as noted below.
 */
package com.lansavik.module.usercenter;

import com.lansavik.R;

/** String resource ids of the user centre. */
public class StringRes {
    public static final int app_name = R.string.app_name;
    public static final int global_close = R.string.global_close;
    public static final int global_dialog_title = R.string.global_dialog_title;
    public static final int global_favorites = R.string.global_favorites;
    /**
     * CodeClickListener passes this message to popNetworkDialogIfNeeded before it asks for a
     * verification code.
     */
    public static final int global_net_error = R.string.global_net_error;
    public static final int usercenter_account_locked = R.string.usercenter_account_locked;
    public static final int usercenter_confirm_agreement = R.string.usercenter_confirm_agreement;
    public static final int usercenter_confirm_password = R.string.usercenter_confirm_password;
    public static final int usercenter_error_dismatch_password = R.string.usercenter_error_dismatch_password;
    public static final int usercenter_error_get_verify_code = R.string.usercenter_error_get_verify_code;
    public static final int usercenter_error_phone_empty = R.string.usercenter_error_phone_empty;
    public static final int usercenter_error_wrong_password = R.string.usercenter_error_wrong_password;
    public static final int usercenter_login_from = R.string.usercenter_login_from;
    public static final int usercenter_login_qq = R.string.usercenter_login_qq;
    public static final int usercenter_login_retry = R.string.usercenter_login_retry;
    public static final int usercenter_login_unsupported = R.string.usercenter_login_unsupported;
    public static final int usercenter_login_wechat = R.string.usercenter_login_wechat;
    public static final int usercenter_login_weibo = R.string.usercenter_login_weibo;
    public static final int usercenter_logining = R.string.usercenter_logining;
    public static final int usercenter_module_name = R.string.usercenter_module_name;
    public static final int usercenter_register_success = R.string.usercenter_register_success;
    public static final int usercenter_registering = R.string.usercenter_registering;
    public static final int usercenter_tip_empty_code = R.string.usercenter_tip_empty_code;
    public static final int usercenter_tip_empty_nickname = R.string.usercenter_tip_empty_nickname;
    public static final int usercenter_tip_empty_password = R.string.usercenter_tip_empty_password;
    /**
     * Shown by CodeClickListener when the trimmed phone entry is not exactly 11 characters long.
     */
    public static final int usercenter_tip_phone_input = R.string.usercenter_tip_phone_input;
    public static final int usercenter_tip_verfify_code = R.string.usercenter_tip_verfify_code;
    public static final int usercenter_user_data = R.string.usercenter_user_data;
    public static final int usercenter_user_share = R.string.usercenter_user_share;
    public static final int usercenter_wechat_not_installed = R.string.usercenter_wechat_not_installed;
    /**
     * CodeCountDownTimer formats this string with one integer argument, the whole seconds left, so
     * the resource needs exactly one integer placeholder.
     */
    public static final int usercenter_code_wait = R.string.usercenter_code_wait;
    /**
     * CodeCountDownTimer puts this text back on the code button when the countdown finishes.
     */
    public static final int usercenter_get_code = R.string.usercenter_get_code;
    public static final int usercenter_coins_info = R.string.usercenter_coins_info;
    /**
     * InviteShareListener.share sends this text, then a space, then the url, or nothing after the
     * space when the url is null.
     */
    public static final int usercenter_invite_text = R.string.usercenter_invite_text;
    /**
     * Used as the title of the app chooser for sharing the invite.
     */
    public static final int usercenter_share = R.string.usercenter_share;
    public static final int usercenter_useful = R.string.usercenter_useful;
}
