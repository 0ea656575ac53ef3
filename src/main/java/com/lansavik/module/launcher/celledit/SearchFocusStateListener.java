package com.lansavik.module.launcher.celledit;

/**
 * The focus listener the search input keeps (it is set after {@link SearchFocusListener}): the
 * same switch to the search page.
 */
class SearchFocusStateListener extends SearchFocusListener {

	SearchFocusStateListener(CustomIconSelectActivity activity) {
		super(activity);
	}
}
