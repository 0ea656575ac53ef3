/*
 * A model task that writes one cell change to the database and keeps the model's in-memory lists
 * in step, choosing its action from the op code.
 */
package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;

/**
 * Stores one change of a cell: 1 added or moved, 13 updated, 2 and 5 deleted, 4 every cell
 * written again.
 */
class CellUpdateTask extends ModelTask {

    private final CellItem cell;
    /**
     * Any op not handled below does nothing.
     */
    private final int op;

    CellUpdateTask(LauncherModel model, CellItem cell, int op) {
        super(model);
        this.cell = cell;
        this.op = op;
    }

    @Override
    public void run() {
        switch (op) {
        case 1:
        case 13:
            save(cell);
            break;
        case 2:
        case 5:
            // The database row is deleted first; then, under sLock, the cell leaves the shared
            // static list and map, and finally it leaves the cell model.
            model.database.delete(cell);
            synchronized (LauncherModel.sLock) {
                LauncherModel.allItems.remove(cell);
                // The id is boxed as a Long for the map lookup.
                LauncherModel.itemsById.remove((long) cell.getId());
            }
            model.getCellModel().remove(cell);
            break;
        case 4:
            ArrayList<CellItem> cells;
            synchronized (LauncherModel.sLock) {
                // The cells are copied under the lock and saved outside it, so the database writes
                // do not hold sLock.
                cells = new ArrayList<CellItem>(LauncherModel.allItems);
            }
            for (CellItem item : cells) {
                model.database.save(item);
            }
            break;
        default:
            break;
        }
    }
}
