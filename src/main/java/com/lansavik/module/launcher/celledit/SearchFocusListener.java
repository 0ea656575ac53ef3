package com.lansavik.module.launcher.celledit;

import android.view.View;

/**
 * Focusing the search input on the common icons shows the search page (history) instead.
 */
class SearchFocusListener implements View.OnFocusChangeListener {

	private final CustomIconSelectActivity activity;

	SearchFocusListener(CustomIconSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && activity.pageState == 0) {
			activity.pageState = 1;
			activity.showPageForState();
		}
	}
}
