/*
 * Re-exports view and menu ids from the app's R class as constants for the user centre's screens;
 * each value equals its R.id entry, so a view must carry the matching id in its layout to be found
 * through these names.
 */
package com.lansavik.module.usercenter;

import com.lansavik.R;

/** View ids of the user centre's layouts and menu. */
public class IdRes {
    public static final int btn_share = R.id.btn_share;
    public static final int data_btn_introduce = R.id.data_btn_introduce;
    public static final int data_btn_share = R.id.data_btn_share;
    public static final int grid_login_other = R.id.grid_login_other;
    public static final int grid_share_data = R.id.grid_share_data;
    public static final int image_data_head = R.id.image_data_head;
    public static final int list = R.id.list;
    public static final int login_btn_forget_password = R.id.login_btn_forget_password;
    public static final int login_btn_register = R.id.login_btn_register;
    public static final int login_btn_start = R.id.login_btn_start;
    public static final int login_edit_password = R.id.login_edit_password;
    public static final int login_edit_username = R.id.login_edit_username;
    public static final int menu_register = R.id.menu_register;
    public static final int register_btn_code = R.id.register_btn_code;
    /**
     * This view must be a CheckBox, because AgreementClickListener finds it by this id and casts
     * it in order to toggle it.
     */
    public static final int register_checkbox_agreement = R.id.register_checkbox_agreement;
    public static final int register_edit_country = R.id.register_edit_country;
    public static final int register_edit_nickname = R.id.register_edit_nickname;
    public static final int register_edit_password = R.id.register_edit_password;
    public static final int register_edit_password_ensure = R.id.register_edit_password_ensure;
    public static final int register_edit_phone = R.id.register_edit_phone;
    public static final int register_edit_verify = R.id.register_edit_verify;
    public static final int register_text_agreement = R.id.register_text_agreement;
    public static final int register_text_country = R.id.register_text_country;
    public static final int text_data_account = R.id.text_data_account;
    public static final int text_data_coins = R.id.text_data_coins;
    public static final int text_data_name = R.id.text_data_name;
    public static final int text_data_useful = R.id.text_data_useful;
    /**
     * share_item_title and share_item_count must both be TextViews in each share grid item,
     * because ShareGridAdapter finds them by these ids and casts them to set the title and the
     * count.
     */
    public static final int share_item_title = R.id.share_item_title;
    public static final int share_item_count = R.id.share_item_count;
    public static final int favourite_thumb = R.id.favourite_thumb;
    public static final int favourite_name = R.id.favourite_name;
}
