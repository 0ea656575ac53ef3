/*
 * Hosts the status bar settings as a single titled page in a pager activity.
 */
package com.lansavik.module.configure.activity;

import android.os.Bundle;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.fragment.StatusBarConfigFragment;

public class StatusBarConfigActivity extends BaseWpPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.configure_statusbar);
		// The same string serves as both the window title and the page title.
		addPage(R.string.configure_statusbar, new StatusBarConfigFragment(), null);
	}

}
