package com.lansavik.module.statusbar.view;

/** Ends the bar's entrance, so a touch can play it again. */
class ResetTask implements Runnable {
    final StatusBarView bar;

    ResetTask(StatusBarView bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.animating = false;
    }
}
