package com.lansavik.module.themes;

/** Layout resource ids of the themes screens. */
public class ThemesLayouts {
    public static final int layout_theme_list = R.layout.layout_theme_list;
}
