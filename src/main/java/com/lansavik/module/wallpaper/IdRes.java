/*
 * Holds the wallpaper screens' view ids as constants copied from the generated R.id class.
 */
package com.lansavik.module.wallpaper;

/** Id resource ids of the wallpaper screens. */
public class IdRes {
    public static final int imgv = R.id.imgv;
    public static final int menu_apply = R.id.menu_apply;
    public static final int menu_cancel = R.id.menu_cancel;
    public static final int menu_crop = R.id.menu_crop;
    public static final int menu_delete = R.id.menu_delete;
    public static final int progress_img = R.id.progress_img;
}
