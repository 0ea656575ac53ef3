package com.lansavik.module.lockscreen.view;

/** Applies a text element to its view. */
class RefreshRunnable implements Runnable {

    private final LockTextView view;

    RefreshRunnable(LockTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshElement();
    }
}
