/*
 * Base for cells that report themselves as virtual. They can be dropped, moved and selected but
 * not resized, and they ignore text and foreground alpha changes. Setup applies the item's cell
 * style and attaches CellHelper, and a style refresh only updates the appearance.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.modules.launcher.model.CellItem;

public abstract class VirtualCellView extends CellView {

    public VirtualCellView(Context context, CellItem item) {
        super(context, item);
    }

    @Override
    public boolean isVirtual() {
        return true;
    }

    @Override
    protected void initCell(Context context) {
        // The cell style is applied before CellHelper is attached.
        setupCell(cellItem.getCellStyle());
        CellHelper.attach(this);
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public boolean isDroppable() {
        return true;
    }

    @Override
    public boolean isMovable() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void setTextAlpha(int alpha) {

    }

    @Override
    public void setForegroundAlpha(int alpha) {

    }

    @Override
    protected void refreshStyle() {
        updateAppearance();
    }
}
