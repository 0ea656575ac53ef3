/*
 * A virtual cell used as a folder divider. setCellItem swaps in a new item and reapplies the cell
 * style through CellHelper.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.modules.launcher.model.CellItem;

public class FolderDividerView extends VirtualCellView {

	public FolderDividerView(Context context, CellItem item) {
		super(context, item);
	}

	public void setCellItem(CellItem item) {
		this.cellItem = item;
		CellHelper.applyStyle(this);
	}
}
