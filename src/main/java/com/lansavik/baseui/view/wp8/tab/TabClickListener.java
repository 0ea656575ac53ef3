package com.lansavik.baseui.view.wp8.tab;

import android.view.View;

/** A tap on a tab shows its page; on the current tab it tells the reselected listener. */
class TabClickListener implements View.OnClickListener {

    private final WpTabPageIndicator indicator;

    TabClickListener(WpTabPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View view) {
        int oldSelected = indicator.viewPager.getCurrentItem();
        int newSelected = ((TabView) view).index;
        indicator.setCurrentItem(newSelected);
        if (oldSelected == newSelected && indicator.reselectedListener != null) {
            indicator.reselectedListener.onTabReselected(newSelected);
        }
    }
}
