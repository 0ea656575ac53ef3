package com.lansavik.module.lockscreen.view;

import com.lansavik.module.lockscreen.bean.element.ITouchElement;

/** Runs a touched element's action (unlocking, for the unlock element) on the lock screen activity. */
class TouchActionRunnable implements Runnable {

    private final LockLayout layout;
    private final ITouchElement element;

    TouchActionRunnable(LockLayout layout, ITouchElement element) {
        this.layout = layout;
        this.element = element;
    }

    @Override
    public void run() {
        if (layout.getKeyguardActivity() != null) {
            element.attachTo(layout.getKeyguardActivity());
        }
    }
}
