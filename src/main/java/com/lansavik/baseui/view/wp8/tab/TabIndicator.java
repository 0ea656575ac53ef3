package com.lansavik.baseui.view.wp8.tab;

import android.support.v4.view.ViewPager;

/** A tab strip that follows a ViewPager. */
public interface TabIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);
}
