package com.lansavik.module.statusbar;

import com.lansavik.R;

/** Dimension resource ids of the status bar. */
public class StatusBarDimens {
    public static final int status_bar_height = R.dimen.status_bar_height;
    public static final int status_icon_height = R.dimen.statusbar_icon_height;
    public static final int status_icon_width = R.dimen.statusbar_icon_width;
}
