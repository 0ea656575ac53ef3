package com.lansavik.module.configure;

/** The configure module's default colours. */
public class DefaultColors {

    public static final int default_color = R.color.default_color;
}
