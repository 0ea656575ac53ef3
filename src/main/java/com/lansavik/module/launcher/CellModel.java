/*
 * Holds an in-memory list of desktop cells. Every method locks the instance, so calls from
 * different threads do not interleave.
 */
package com.lansavik.module.launcher;

import android.content.Context;

import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop cells the loader read last.
 */
class CellModel {

    private final ArrayList<CellItem> cells = new ArrayList<CellItem>();

    CellModel(Context context) {
    }

    synchronized void setCells(List<CellItem> items) {
        cells.clear();
        cells.addAll(items);
    }

    synchronized void add(CellItem item) {
        // contains uses the item's equals, so an equal item that is already held is not added a
        // second time.
        if (!cells.contains(item)) {
            cells.add(item);
        }
    }

    synchronized void remove(CellItem item) {
        cells.remove(item);
    }

    synchronized List<CellItem> getCells() {
        // Returns a copy, so callers can iterate without holding the lock and do not see later
        // changes.
        return new ArrayList<CellItem>(cells);
    }
}
