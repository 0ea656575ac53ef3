package com.lansavik.modules.launcher.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder cell. Its children keep their own cellX/cellY inside the folder's grid, which opens in
 * the rows below the folder.
 */
public class FolderItem extends CellItem {

    private static final long serialVersionUID = 1L;

    private ArrayList<CellItem> children = new ArrayList<CellItem>();
    private int rowCount;

    public FolderItem() {
        type = CellTypes.FOLDER;
    }

    public FolderItem(CellItem o) {
        super(o);
        type = CellTypes.FOLDER;
        if (o instanceof FolderItem) {
            children.addAll(((FolderItem) o).children);
            rowCount = ((FolderItem) o).rowCount;
        } else {
            // a new folder made from a cell: it takes the cell's place and look, not its row or app
            id = -1;
            packageName = null;
            className = null;
            appName = null;
            iconPath = null;
        }
    }

    @Override
    public CellItem copy() {
        return new FolderItem(this);
    }

    @Override
    public void copyFrom(CellItem o) {
        super.copyFrom(o);
        if (o instanceof FolderItem && o != this) {
            children = new ArrayList<CellItem>(((FolderItem) o).children);
            rowCount = ((FolderItem) o).rowCount;
        }
    }

    public List<CellItem> getChildItems() {
        return children;
    }

    @Override
    public List<CellItem> getChildren() {
        return children;
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    public void addItem(CellItem item) {
        if (!children.contains(item)) {
            children.add(item);
        }
        item.setInFolder(true);
        item.setContainerId(id);
        item.setFolderPosition(children.indexOf(item));
        refreshRows();
    }

    /**
     * Takes the item out of the folder; with refresh the row count is recomputed at once.
     */
    public void removeItem(CellItem item, boolean refresh) {
        if (children.remove(item)) {
            item.setInFolder(false);
            item.setContainerId(CONTAINER_DESKTOP);
            item.setFolderPosition(-1);
            for (int i = 0; i < children.size(); i++) {
                children.get(i).setFolderPosition(i);
            }
        }
        if (refresh) {
            refreshRows();
        }
    }

    /** rows the open folder uses: the lowest bottom edge of its children */
    public int getRowCount() {
        return rowCount;
    }

    public void refreshRows() {
        int rows = 0;
        for (CellItem item : children) {
            rows = Math.max(rows, item.getCellY() + item.getSpanY());
        }
        rowCount = rows;
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        for (CellItem item : children) {
            item.setContainerId(id);
        }
    }
}
