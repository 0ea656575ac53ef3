/*
 * Groups desktop tile, system widget and shortcut settings as three pager pages. It also offers a
 * way to close itself together with a hosting ConfigureActivity.
 */
package com.lansavik.module.configure.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.fragment.ShortCutFragment;
import com.lansavik.module.configure.fragment.SystemWidgetFragment;
import com.lansavik.module.configure.fragment.WpWidgetFragment;

/**
 * Wp desktop 方格管理
 */
public class WidgetManagerActivity extends BaseWpPagerActivity {

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		setTitle(R.string.configure_fragment_desktop);
		addPage(R.string.configure_cell, new WpWidgetFragment(), null);
		addPage(R.string.configure_widget, new SystemWidgetFragment(), null);
		addPage(R.string.configure_shortcut, new ShortCutFragment(), null);
	}

	/**
	 * The result is RESULT_OK before finishing. getParent is null unless the activity is embedded
	 * in another, and the instanceof check then skips closing a parent.
	 */
	public void closeAndFinishParent() {
		Activity parent = getParent();
		setResult(RESULT_OK);
		finish();
		if (parent instanceof ConfigureActivity) {
			parent.finish();
		}
	}
}
