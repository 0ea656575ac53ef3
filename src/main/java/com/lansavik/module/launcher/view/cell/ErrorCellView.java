package com.lansavik.module.launcher.view.cell;

import android.content.Context;

import com.lansavik.modules.launcher.model.CellItem;

/**
 * Stands in for a cell whose own view could not be built or attached: a plain tile with the
 * item's title.
 */
public class ErrorCellView extends CellView {

	public ErrorCellView(Context context, CellItem item) {
		super(context, item);
	}
}
