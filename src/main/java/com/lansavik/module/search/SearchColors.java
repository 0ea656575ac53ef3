package com.lansavik.module.search;

import com.lansavik.R;

/** Colour resource ids of the search screen. */
public class SearchColors {
    public static final int gray = R.color.search_gray;
}
