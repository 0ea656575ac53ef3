package com.lansavik.module.themes;

/** Menu resource ids of the themes screens. */
public class ThemesMenus {
    public static final int menu_theme_list = R.menu.menu_theme_list;
}
