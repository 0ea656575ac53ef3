/*
 * Republishes seven string ids as public int fields. Five of them, the four category texts and
 * launcher_cell_theme, hold the same ids as the like-named fields of Strings.
 */
package com.lansavik.module.themes;

/** String resource ids of the themes screens. */
public class ThemesStrings {
    public static final int global_category_highest_rating = R.string.global_category_highest_rating;
    public static final int global_category_hot_free = R.string.global_category_hot_free;
    public static final int global_category_hot_pay = R.string.global_category_hot_pay;
    public static final int global_category_newest = R.string.global_category_newest;
    public static final int global_minutes_ago = R.string.global_minutes_ago;
    public static final int global_seconds_ago = R.string.global_seconds_ago;
    public static final int launcher_cell_theme = R.string.launcher_cell_theme;
}
