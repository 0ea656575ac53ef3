/*
 * Runs an icon search when Enter is released in the search field.
 */
package com.lansavik.module.launcher.celledit;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the search input searches icons for the typed keyword.
 */
class SearchKeyListener implements View.OnKeyListener {

	private final CustomIconSelectActivity activity;

	SearchKeyListener(CustomIconSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Both the down and up Enter events are consumed, so no other handling sees them, but only
		// the up event searches, so one press searches once. Any other key returns false.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.performSearch();
			}
			return true;
		}
		return false;
	}
}
