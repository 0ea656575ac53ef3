/*
 * A model task that takes each cell in the given list, adds it after the existing desktop cells,
 * and then queues a bind so the callbacks show it as a newly added item.
 */
package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;

/**
 * Puts new cells on the desktop below the others and binds their views.
 */
class AddCellsTask extends ModelTask {

    private final ArrayList<CellItem> cells;

    AddCellsTask(LauncherModel model, ArrayList<CellItem> cells) {
        super(model);
        this.cells = cells;
    }

    @Override
    public void run() {
        // Cells are handled in list order, and each is placed before its bind is queued.
        for (final CellItem cell : cells) {
            addAtEnd(cell);
            bind(new Bind() {
                @Override
                public void run(ModelCallbacks callbacks) {
                    callbacks.bindItemAdded(cell);
                }
            });
        }
    }
}
