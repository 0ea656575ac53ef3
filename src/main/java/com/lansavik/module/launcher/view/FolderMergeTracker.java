package com.lansavik.module.launcher.view;

import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers a merge into a folder made while a cell is dragged over it, so that it can be undone
 * ({@link #clear()}) when the drag moves on, or kept ({@link #reset()}) when the cell is dropped.
 */
class FolderMergeTracker {

    FolderCellView folder;
    final Set<CellView> pending = new HashSet<CellView>();

    FolderMergeTracker(CellLayout layout) {
    }

    void track(CellView view) {
        if (view instanceof FolderCellView) {
            folder = (FolderCellView) view;
        } else {
            pending.add(view);
        }
    }

    boolean hasPending() {
        return folder != null;
    }

    /**
     * Takes the pending cells out of the folder again and forgets them. The folder's first child
     * gets back the folder's place; the dragged cell's place follows the drag.
     */
    void clear() {
        if (folder != null) {
            FolderItem fi = (FolderItem) folder.getCellItem();
            for (CellView view : pending) {
                CellItem item = view.getCellItem();
                if (item.getFolderPosition() == 0) {
                    item.setCellX(fi.getCellX());
                    item.setCellY(fi.getCellY());
                }
                fi.removeItem(item, true);
                view.getCellLayoutParams().setFromItem(item);
            }
        }
        reset();
    }

    /** Keeps the merge and forgets it. */
    void reset() {
        folder = null;
        pending.clear();
    }
}
