package com.lansavik.baseui;

/** View ids of the baseui layouts. */
public class Ids {
    public static final int layout_rating_items = R.id.layout_rating_items;
    public static final int txt_rating = R.id.txt_rating;
    public static final int txt_rating_count = R.id.txt_rating_count;
}
