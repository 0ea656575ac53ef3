package com.lansavik.module.statusbar.view;

import com.lansavik.module.statusbar.StatusItem;

/** Slides one item out when the bar's hide delay has passed. */
class HideItemTask extends PlayItemTask {

    HideItemTask(StatusBarView bar, StatusItem item) {
        super(bar, item);
    }

    @Override
    public void run() {
        item.slideOut();
    }
}
