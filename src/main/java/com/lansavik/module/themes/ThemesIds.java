/*
 * Republishes five view and menu item ids as public int fields, each under the name of the id it
 * holds.
 */
package com.lansavik.module.themes;

/** Id resource ids of the themes screens. */
public class ThemesIds {
    public static final int list = R.id.list;
    public static final int menu_download_manager = R.id.menu_download_manager;
    public static final int menu_search = R.id.menu_search;
    public static final int menu_setting = R.id.menu_setting;
    public static final int menu_theme_store = R.id.menu_theme_store;
}
