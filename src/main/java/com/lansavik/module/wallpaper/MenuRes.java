package com.lansavik.module.wallpaper;

/** Menu resource ids of the wallpaper screens. */
public class MenuRes {
    public static final int menu_local_paper_detail = R.menu.menu_local_paper_detail;
}
