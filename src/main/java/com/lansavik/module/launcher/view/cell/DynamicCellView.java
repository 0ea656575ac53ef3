package com.lansavik.module.launcher.view.cell;

import android.content.Context;

import com.lansavik.modules.launcher.model.CellItem;

/**
 * A cell with live content (clock, photos). It runs only while the desktop is active: entering
 * that state resumes and shows it, leaving it hides it.
 */
public abstract class DynamicCellView extends CellView {

	private boolean active;

	public DynamicCellView(Context context, CellItem item) {
		super(context, item);
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public void enterEditMode() {
		if (!active) {
			active = true;
			onResume();
			onShown();
		}
	}

	@Override
	public void exitEditMode() {
		if (active) {
			active = false;
			onHidden();
		}
	}

	/** The desktop became active again. */
	public void onResume() {
	}

	/** The content starts running. */
	public void onShown() {
	}

	/** The content stops. */
	public void onHidden() {
	}
}
