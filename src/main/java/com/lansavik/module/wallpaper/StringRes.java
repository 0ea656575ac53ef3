/*
 * Collects as int constants the string resource ids the wallpaper screens use, each an alias of
 * the R.string entry of the same name, so code in this module reads them here; renaming a resource
 * means changing both the entry and its alias.
 */
package com.lansavik.module.wallpaper;

/** String resource ids of the wallpaper screens. */
public class StringRes {
    public static final int global_cancel = R.string.global_cancel;
    public static final int global_category_hot_free = R.string.global_category_hot_free;
    public static final int global_category_hot_pay = R.string.global_category_hot_pay;
    public static final int global_category_newest = R.string.global_category_newest;
    public static final int global_dialog_title = R.string.global_dialog_title;
    public static final int global_ok = R.string.global_ok;
    public static final int wallpaper_category_title = R.string.wallpaper_category_title;
    public static final int wallpaper_delete_message = R.string.wallpaper_delete_message;
    public static final int wallpaper_dialog_save_msg = R.string.wallpaper_dialog_save_msg;
    public static final int wallpaper_save_apply = R.string.wallpaper_save_apply;
    public static final int wallpaper_save_only = R.string.wallpaper_save_only;
}
