/*
 * Writes a log line through the Logger singleton each time the watched container gains or loses a
 * direct child. The parent and child passed in are not inspected.
 */
package com.lansavik.module.lockscreen.activity;

import android.view.View;
import android.view.ViewGroup;

import com.lansavik.base.log.Logger;

/** Logs the lock layout coming into and leaving the overlay window. */
class ContainerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    private final KeyguardActivity activity;

    ContainerHierarchyListener(KeyguardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Every added child is logged with the same text, whatever its type.
        Logger.getInstance().log("lock layout shown");
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        Logger.getInstance().log("lock layout hidden");
    }
}
