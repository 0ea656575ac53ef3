package com.lansavik.module.launcher.celledit;

/**
 * Runs after a page was swapped in: the menu is built again for the new page.
 */
class FragmentChangedRunnable implements Runnable {

	private final CustomIconSelectActivity activity;

	FragmentChangedRunnable(CustomIconSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.invalidateWpMenu();
		}
	}
}
