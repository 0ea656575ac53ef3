/*
 * Copies the module's string resource ids from R into public int constants, set when the class
 * loads. Each constant has the same name as its R field, and they are listed in alphabetical
 * order.
 */
package com.lansavik.module.configure;

/** The configure module's strings. */
public class ConfigStrings {

    /**
     * These are resource ids, not text; the text comes from Context.getString with the id, in the
     * current locale.
     */
    public static final int colorpicker_color_black = R.string.colorpicker_color_black;
    public static final int colorpicker_color_white = R.string.colorpicker_color_white;
    public static final int configure_app_cell_bind = R.string.configure_app_cell_bind;
    public static final int configure_app_hide_warning = R.string.configure_app_hide_warning;
    public static final int configure_app_setting = R.string.configure_app_setting;
    public static final int configure_applist = R.string.configure_applist;
    public static final int configure_background = R.string.configure_background;
    public static final int configure_background_dynamic_wallpaper = R.string.configure_background_dynamic_wallpaper;
    public static final int configure_background_start = R.string.configure_background_start;
    public static final int configure_background_tips = R.string.configure_background_tips;
    public static final int configure_cell_background_alpha = R.string.configure_cell_background_alpha;
    public static final int configure_cell_color = R.string.configure_cell_color;
    public static final int configure_cell_column = R.string.configure_cell_column;
    public static final int configure_cell_foreground_alpha = R.string.configure_cell_foreground_alpha;
    public static final int configure_cell_gap = R.string.configure_cell_gap;
    public static final int configure_cell_long_touch = R.string.configure_cell_long_touch;
    public static final int configure_cell_text_alpha = R.string.configure_cell_text_alpha;
    public static final int configure_city_setting = R.string.configure_city_setting;
    public static final int configure_desktop = R.string.configure_desktop;
    public static final int configure_fragment_desktop = R.string.configure_fragment_desktop;
    public static final int configure_keyguard = R.string.configure_keyguard;
    public static final int global_to_select = R.string.global_to_select;
    public static final int launcher_cell_wallpaper = R.string.launcher_cell_wallpaper;
}
