package com.lansavik.module.search;

import com.lansavik.R;

/** Drawable resource ids of the search screen. */
public class SearchDrawables {
    public static final int ic_search_default = R.drawable.search_i;
    public static final int stroke_black = R.drawable.stroke_black;
    public static final int stroke_white = R.drawable.stroke_white;
}
