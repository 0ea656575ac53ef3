package com.lansavik.module.launcher.view;

import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;

import java.util.List;

/**
 * Told of cells the {@link CellLayout} added, moved or removed, so their items can be stored.
 */
public interface OnCellViewChangedListener {

    /** A cell was added or its place changed. */
    void onCellViewAdded(CellView cellView, CellItem item);

    void onCellViewRemoved(CellView cellView, CellItem item);

    /** Items whose places changed together (column change). */
    void onFolderItemsChanged(List<CellItem> items);

    void onFolderChanged(FolderCellView folderView, FolderItem item);
}
