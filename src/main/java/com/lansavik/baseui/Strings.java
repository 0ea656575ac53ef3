package com.lansavik.baseui;

/** String resource ids of the baseui views. */
public class Strings {
    public static final int global_rating_box_count = R.string.global_rating_box_count;
}
