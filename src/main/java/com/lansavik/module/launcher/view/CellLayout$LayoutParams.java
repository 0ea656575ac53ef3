package com.lansavik.module.launcher.view;

import android.view.ViewGroup;

import com.lansavik.modules.launcher.model.CellItem;

/**
 * Place of a cell in the {@link CellLayout} grid: column, row and spans; width and height are
 * the pixel size the layout derives from them.
 */
public class CellLayout$LayoutParams extends ViewGroup.LayoutParams {

    public int cellX;
    public int cellY;
    public int spanX = 1;
    public int spanY = 1;

    public CellLayout$LayoutParams() {
        super(0, 0);
    }

    public void setPosition(int x, int y) {
        cellX = x;
        cellY = y;
    }

    public void setSpan(int x, int y) {
        spanX = x;
        spanY = y;
    }

    public void setFromItem(CellItem item) {
        setPosition(item.getCellX(), item.getCellY());
        setSpan(item.getSpanX(), item.getSpanY());
    }

    public int getRowSpan() {
        return spanY;
    }

    /** The column just right of the cell. */
    public int getRightColumn() {
        return cellX + spanX;
    }

    /** The row just below the cell. */
    public int getBottomRow() {
        return cellY + spanY;
    }
}
