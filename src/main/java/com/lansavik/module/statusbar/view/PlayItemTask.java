package com.lansavik.module.statusbar.view;

import com.lansavik.module.statusbar.StatusItem;

/** Plays one item in during the bar's entrance. */
class PlayItemTask implements Runnable {
    final StatusBarView bar;
    final StatusItem item;

    PlayItemTask(StatusBarView bar, StatusItem item) {
        this.bar = bar;
        this.item = item;
    }

    @Override
    public void run() {
        item.slideIn();
    }
}
