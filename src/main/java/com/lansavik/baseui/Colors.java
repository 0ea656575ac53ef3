package com.lansavik.baseui;

/** Colour resource ids of the baseui views. */
public class Colors {
    public static final int progress_bg = R.color.progress_bg;
}
