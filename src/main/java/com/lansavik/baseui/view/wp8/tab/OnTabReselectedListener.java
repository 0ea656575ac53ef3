package com.lansavik.baseui.view.wp8.tab;

/** Hears a tap on the tab that is already selected. */
public interface OnTabReselectedListener {

    void onTabReselected(int position);
}
