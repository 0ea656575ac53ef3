package com.lansavik.module.usercenter;

import com.lansavik.R;

/** Menus of the user centre. */
public class MenuRes {
    public static final int menu_user_register = R.menu.menu_user_register;
}
