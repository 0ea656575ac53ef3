/*
 * Shows the app list settings page. loadData injects the event notifier, sets the style row's tip
 * from stored value 50 and the sort spinner from stored value 51, and attaches click handlers for
 * style, sort and hide. After a successful result for request code 0, onActivityResult reads value
 * 50 again so the style tip matches the choice just made.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.Intent;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.NormalPreference;
import com.lansavik.baseui.view.SpinnerPreference;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.modules.event.EventNotifier;

/**
 * 应用列表设置片段
 */
public class AppListFragment extends BaseWpFragment {

	private NormalPreference stylePreference;
	private SpinnerPreference sortPreference;
	@Inject("eventNotify")
	EventNotifier eventNotifier;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_applist;
	}

	@Override
	protected void loadData() {
		Injector.inject(this);
		stylePreference = findViewTyped(R.id.app_list_style);
		stylePreference.setOnClickListener(new StyleClickListener(this));
		int currentStyle = ConfigureUtils.getValue(getWpActivity(),
				50, 0);
		// 0 names the WP8 style; any other stored value names the Android style.
		if (0 == currentStyle) {
			stylePreference.setTips(getString(R.string.global_select, getString(R.string.configure_applist_style_wp8)));
		} else {
			stylePreference.setTips(getString(R.string.global_select, getString(R.string.configure_applist_style_android)));
		}
		sortPreference = findViewTyped(R.id.app_list_order);
		sortPreference.setTitle(getString(R.string.configure_applist_sort));
		// Values 0, 1 and 2 pair by position with the frequency, install-time and letter labels;
		// stored value 51 (0 when passed as fallback) picks one, so 2 shows letter order.
		sortPreference
				.setItems(
						new int[] { 0, 1, 2 },
						new String[] {
								getString(R.string.configure_applist_sort_frequency),
								getString(R.string.configure_applist_sort_install),
								getString(R.string.configure_applist_sort_letter) },
						new SortSelectListener(this));
		sortPreference.setShow(ConfigureUtils.getValue(getWpActivity(),
				51, 0));
		findViewTyped(R.id.app_list_hide).setOnClickListener(new HideClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results for other request codes, or without RESULT_OK, leave the tip as it was.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			Logger.getInstance().log("resultCode== Activity.RESULT_OK2");
			int currentStyle = ConfigureUtils.getValue(getWpActivity(),
					50, 0);
			if (0 == currentStyle) {
				stylePreference.setTips(getString(R.string.global_select, getString(R.string.configure_applist_style_wp8)));
			} else {
				stylePreference.setTips(getString(R.string.global_select, getString(R.string.configure_applist_style_android)));
			}
		}
	}

}
