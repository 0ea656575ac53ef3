package com.lansavik.module.launcher.view;

import android.view.View;

/**
 * Tap on a cell of the {@link CellLayout}; {@code x, y} are the press point inside the cell.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int x, int y);
}
