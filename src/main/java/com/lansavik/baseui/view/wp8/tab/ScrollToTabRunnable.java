package com.lansavik.baseui.view.wp8.tab;

import android.view.View;

/** Scrolls the tab strip so the selected tab starts at its left edge, as WP pivots do. */
class ScrollToTabRunnable implements Runnable {

    private final WpTabPageIndicator indicator;
    private final View tab;

    ScrollToTabRunnable(WpTabPageIndicator indicator, View tab) {
        this.indicator = indicator;
        this.tab = tab;
    }

    @Override
    public void run() {
        indicator.smoothScrollTo(tab.getLeft() - indicator.getPaddingLeft(), 0);
        indicator.scrollRunnable = null;
    }
}
