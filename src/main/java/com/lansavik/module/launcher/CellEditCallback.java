package com.lansavik.module.launcher;

import com.lansavik.module.launcher.view.cell.CellView;

/**
 * Opens the editor of one cell.
 */
public interface CellEditCallback {

    void startCellEdit(CellView cellView);
}
