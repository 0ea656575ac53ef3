/*
 * Republishes nineteen string ids as public int fields, each named after the string it holds, so
 * other code can reach them through this class. Five of them, the four category texts besides
 * global_category_local plus launcher_cell_theme, hold the same ids as the like-named fields of
 * ThemesStrings, so either class serves for those.
 */
package com.lansavik.module.themes;

/** String resource ids of the themes screens. */
public class Strings {
    public static final int global_cancel = R.string.global_cancel;
    public static final int global_category = R.string.global_category;
    public static final int global_category_highest_rating = R.string.global_category_highest_rating;
    public static final int global_category_hot_free = R.string.global_category_hot_free;
    public static final int global_category_hot_pay = R.string.global_category_hot_pay;
    public static final int global_category_local = R.string.global_category_local;
    public static final int global_category_newest = R.string.global_category_newest;
    public static final int global_dialog_title = R.string.global_dialog_title;
    public static final int global_net_error = R.string.global_net_error;
    public static final int global_ok = R.string.global_ok;
    public static final int global_search_result_null = R.string.global_search_result_null;
    public static final int launcher_cell_theme = R.string.launcher_cell_theme;
    public static final int theme_delete_message = R.string.theme_delete_message;
    public static final int theme_design_by = R.string.theme_design_by;
    public static final int theme_error_network = R.string.theme_error_network;
    public static final int theme_search = R.string.theme_search;
    public static final int theme_share = R.string.theme_share;
    public static final int theme_viewpager_indicator = R.string.theme_viewpager_indicator;
    public static final int wallpaper_delete_success = R.string.wallpaper_delete_success;
}
