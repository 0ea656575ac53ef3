package com.lansavik.module.wallpaper;

/** Layout resource ids of the wallpaper screens. */
public class LayoutRes {
    public static final int layout_paper_detail = R.layout.layout_paper_detail;
}
