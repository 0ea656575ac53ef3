/*
 * Keeps the time item's label current; each call to scheduleTimeUpdate writes the time at that
 * moment.
 */
package com.lansavik.module.statusbar.view;

import android.text.format.DateFormat;

import com.lansavik.modules.launcher.Refreshable;

import java.util.Date;

/** Writes the current time into the time item. */
class TimeUpdater implements Refreshable {

    private final StatusBarTimeView view;

    TimeUpdater(StatusBarTimeView view) {
        this.view = view;
    }

    void refresh() {
        // getTimeFormat follows the device's 12- or 24-hour setting, so the same moment can show
        // as "3:05 PM" or "15:05".
        view.setLabel(DateFormat.getTimeFormat(view.getContext()).format(new Date()));
    }

    @Override
    public void scheduleTimeUpdate() {
        // Nothing is scheduled here; the label changes only when a caller calls this again.
        refresh();
    }
}
