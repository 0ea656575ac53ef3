/*
 * Re-exports the user centre's layout resource ids from the app's R class as constants, each equal
 * to its R.layout entry.
 */
package com.lansavik.module.usercenter;

import com.lansavik.R;

/** Layouts of the user centre. */
public class LayoutRes {
    public static final int item_login_type = R.layout.item_login_type;
    public static final int item_share_theme = R.layout.item_share_theme;
    public static final int layout_data = R.layout.layout_data;
    public static final int layout_favourite = R.layout.layout_favourite;
    public static final int layout_invite = R.layout.layout_invite;
    public static final int layout_login = R.layout.layout_login;
    public static final int layout_register = R.layout.layout_register;
    public static final int layout_share = R.layout.layout_share;
    public static final int usercenter_item_favourite = R.layout.usercenter_item_favourite;
}
