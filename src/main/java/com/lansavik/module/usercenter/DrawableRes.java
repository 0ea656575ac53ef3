package com.lansavik.module.usercenter;

import com.lansavik.R;

/** Drawables of the user centre. */
public class DrawableRes {
    public static final int default_head = R.drawable.default_head;
}
