package com.lansavik.module.launcher.celledit;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clearing the keyword while results show goes back to the search page.
 */
class SearchTextWatcher implements TextWatcher {

	private final CustomIconSelectActivity activity;

	SearchTextWatcher(CustomIconSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0 && activity.pageState == 2) {
			activity.pageState = 1;
			activity.showPageForState();
		}
	}
}
