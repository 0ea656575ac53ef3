package com.lansavik.baseui;

/** Layout resource ids of the baseui views. */
public class Layouts {
    public static final int base_wp_rating_box = R.layout.base_wp_rating_box;
    public static final int base_wp_rating_box_item = R.layout.base_wp_rating_box_item;
}
