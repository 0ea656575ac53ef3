package com.lansavik.module.launcher.view;

/**
 * Tap on the {@link CellLayout} where no cell is; {@code x, y} are view coordinates.
 */
public interface OnBlankAreaClickListener {

    void onBlankAreaClick(CellLayout layout, int x, int y);
}
