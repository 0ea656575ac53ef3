package com.lansavik.module.launcher.statusbar;

import android.widget.LinearLayout;

/**
 * A LinearLayout that reports a selected child id.
 */
public class DropDownLinearLayout extends LinearLayout {

	private int selectedChildId;

	public int getSelectedChildID() {
		return selectedChildId;
	}

	protected DropDownLinearLayout() {
		super(null);
	}

}
