package com.lansavik.module.themes;

/** Menu resource ids of the themes screens. */
public class Menus {
    public static final int menu_theme_local_detail = R.menu.menu_theme_local_detail;
}
