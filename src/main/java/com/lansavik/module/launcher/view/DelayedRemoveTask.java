package com.lansavik.module.launcher.view;

import com.lansavik.module.launcher.view.cell.CellView;

/**
 * Removes a cell once the folder that was open when its removal was asked has closed.
 */
class DelayedRemoveTask implements Runnable {

    private final CellLayout layout;
    private final CellView cellView;

    DelayedRemoveTask(CellLayout layout, CellView cellView) {
        this.layout = layout;
        this.cellView = cellView;
    }

    @Override
    public void run() {
        layout.removeCellView(cellView);
    }
}
