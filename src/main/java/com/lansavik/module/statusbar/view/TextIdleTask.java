package com.lansavik.module.statusbar.view;

/** A text item shown for a status change slides back out. */
class TextIdleTask implements Runnable {
    final StatusBarItemTextView view;

    TextIdleTask(StatusBarItemTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.slideOut();
    }
}
