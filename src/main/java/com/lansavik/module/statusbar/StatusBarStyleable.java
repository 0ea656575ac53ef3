/*
 * Copies the statusBarStyle styleable array and its attribute indexes into one class, so the
 * status bar items can read their styled attributes.
 */
package com.lansavik.module.statusbar;

import com.lansavik.R;

/** The statusBarStyle attributes of the status bar items. */
public class StatusBarStyleable {
    /**
     * The other constants are indexes into this array, as used on a TypedArray from
     * obtainStyledAttributes.
     */
    public static final int[] statusBarStyle = R.styleable.statusBarStyle;
    public static final int statusBarStyle_darkDrawable = R.styleable.statusBarStyle_darkDrawable;
    public static final int statusBarStyle_lightDrawable = R.styleable.statusBarStyle_lightDrawable;
    public static final int statusBarStyle_minWidth = R.styleable.statusBarStyle_minWidth;
    public static final int statusBarStyle_status = R.styleable.statusBarStyle_status;
    public static final int statusBarStyle_statusText = R.styleable.statusBarStyle_statusText;
}
