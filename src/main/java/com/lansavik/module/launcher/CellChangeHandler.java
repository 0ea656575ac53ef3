/*
 * Passes the desktop layout's cell view events to the launcher model. An added view adds its item,
 * a removed view removes it, and a folder change updates the folder item and each item inside it.
 */
package com.lansavik.module.launcher;

import com.lansavik.module.launcher.view.OnCellViewChangedListener;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;

import java.util.List;

/**
 * Stores the cells the desktop layout added, moved or removed.
 */
class CellChangeHandler implements OnCellViewChangedListener {

    private final LauncherModel model;

    CellChangeHandler(LauncherModel model) {
        this.model = model;
    }

    @Override
    public void onCellViewAdded(CellView cellView, CellItem item) {
        // A view with a null item has nothing to store, so it is skipped.
        if (item != null) {
            model.addItem(item);
        }
    }

    @Override
    public void onCellViewRemoved(CellView cellView, CellItem item) {
        if (item != null) {
            model.removeItem(item);
        }
    }

    @Override
    public void onFolderItemsChanged(List<CellItem> items) {
        // Each item in the folder is updated in turn; an empty list updates nothing.
        for (CellItem item : items) {
            model.updateItem(item);
        }
    }

    @Override
    public void onFolderChanged(FolderCellView folderView, FolderItem item) {
        // Only the folder's own item is updated here; its contents arrive through
        // onFolderItemsChanged.
        model.updateItem(item);
    }
}
