package com.lansavik.module.launcher.celledit;

import android.view.View;

/**
 * The search button searches icons for the typed keyword.
 */
class SearchButtonClickListener implements View.OnClickListener {

	private final CustomIconSelectActivity activity;

	SearchButtonClickListener(CustomIconSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.performSearch();
	}
}
