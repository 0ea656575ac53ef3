package com.lansavik.module.launcher.view;

import android.view.View;

/**
 * Long press on a cell of the {@link CellLayout}; true when handled.
 */
public interface OnItemLongClickListener {

    boolean onItemLongClick(View view);
}
