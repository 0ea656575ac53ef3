package com.lansavik.module.themes;

/** Drawable resource ids of the themes screens. */
public class Drawables {
    public static final int pic_default = R.drawable.pic_default;
}
