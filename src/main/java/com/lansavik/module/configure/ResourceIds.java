package com.lansavik.module.configure;

/** The configure module's dimensions. */
public class ResourceIds {

    public static final int locus_stroke_width = R.dimen.locus_stroke_width;
}
