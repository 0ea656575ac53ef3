/*
 * Republishes five layout ids as public static int fields, each named after the layout it holds,
 * so other code can reach them through this class.
 */
package com.lansavik.module.themes;

/** Layout resource ids of the themes screens. */
public class Layouts {
    public static final int layout_preview_pager = R.layout.layout_preview_pager;
    public static final int layout_theme_detail2 = R.layout.layout_theme_detail2;
    public static final int layout_theme_preview = R.layout.layout_theme_preview;
    public static final int layout_theme_search = R.layout.layout_theme_search;
    public static final int layout_theme_search_result = R.layout.layout_theme_search_result;
}
