package com.lansavik.module.statusbar;

import com.lansavik.R;

/** Layout resource ids of the status bar. */
public class StatusBarLayouts {
    public static final int layout_status_bar = R.layout.statusbar_layout_status_bar;
}
