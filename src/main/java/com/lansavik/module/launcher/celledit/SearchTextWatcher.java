package com.lansavik.module.launcher.celledit;

import android.text.Editable;

import com.lansavik.baseui.view.TextWatcherAdapter;

/**
 * Clearing the keyword while results show goes back to the search page.
 */
class SearchTextWatcher extends TextWatcherAdapter {

	private final CustomIconSelectActivity activity;

	SearchTextWatcher(CustomIconSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0 && activity.pageState == 2) {
			activity.pageState = 1;
			activity.showPageForState();
		}
	}
}
