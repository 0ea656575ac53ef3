/*
 * Turns the status bar service's readings into changes on the bar's items. It looks each item up
 * by view id in a map that bindViews fills, and sets either its level or whether it is shown.
 */
package com.lansavik.module.statusbar;

import android.util.SparseArray;

import com.lansavik.R;

import java.util.List;

/** Puts the service's readings on the bar's items, found by their view ids. */
class StatusIndicators {

    /**
     * Keyed by each item's view id. Setters for an id that was never bound do nothing, so the
     * calls are harmless before bindViews runs.
     */
    private final SparseArray<StatusItem> items = new SparseArray<StatusItem>();

    void bindViews(List<StatusItem> views) {
        // If two items share a view id, the later one in the list replaces the earlier one.
        for (StatusItem item : views)
            items.put(item.getViewId(), item);
    }

    private void level(int id, int level) {
        StatusItem item = items.get(id);
        if (item != null)
            item.setLevel(level);
    }

    /** Status 2 joins the bar's entrance, 3 hides the item. */
    private void shown(int id, boolean shown) {
        StatusItem item = items.get(id);
        if (item != null)
            item.setStatus(shown ? 2 : 3);
    }

    void setBatteryLevel(int level) {
        level(R.id.statusbar_battery, level);
    }

    /**
     * The battery text is a separate item from the battery icon, with its own visibility.
     */
    void setBatteryText(CharSequence text) {
        StatusItem item = items.get(R.id.statusbar_battery_text);
        if (item != null)
            item.setLabel(text);
    }

    void setBatteryPercentVisible(boolean visible) {
        shown(R.id.statusbar_battery_text, visible);
    }

    void setWifiLevel(int level) {
        level(R.id.statusbar_wifi, level);
    }

    /** 10 vibrate, 20 silent, 30 normal (not shown). */
    void setRingerMode(int mode) {
        // The level is set even for the normal mode, which stays hidden; leaving normal mode then
        // shows the item with the current level.
        level(R.id.statusbar_ringer, mode);
        shown(R.id.statusbar_ringer, mode != 30);
    }

    void setSignalState(int state) {
        // The state comes from SignalStrengthListener as 0, 10, 20, 30 or 40.
        level(R.id.statusbar_signal, state);
    }

    void setNetworkType(int type) {
        level(R.id.statusbar_network, type);
    }

    void setHeadsetPlugged(boolean plugged) {
        shown(R.id.statusbar_headset, plugged);
    }

    void setBluetoothEnabled(boolean enabled) {
        shown(R.id.statusbar_bluetooth, enabled);
    }

    void setGpsEnabled(boolean enabled) {
        shown(R.id.statusbar_gps, enabled);
    }
}
