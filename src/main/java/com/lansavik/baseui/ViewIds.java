package com.lansavik.baseui;

/** View ids of the baseui item layouts. */
public class ViewIds {
    public static final int progress_view = R.id.progress_view;
    public static final int txt_rating_level = R.id.txt_rating_level;
}
