/*
 * Offers items for the desktop in a grid: loadData injects the launcher host, runs a WidgetLoader
 * for this fragment, builds a WidgetAdapter over widgetList and routes grid clicks to
 * WidgetItemClickListener, which also closes the page once a returned shortcut is added.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.Intent;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.bean.WidgetItem;
import com.lansavik.module.configure.view.WpGridView;
import com.lansavik.modules.launcher.LauncherHost;

import java.util.ArrayList;

/**
 * 应用快捷方式片段
 */
public class ShortCutFragment extends BaseWpFragment {

	WpGridView widgetGrid;

	ShareItemAdapter widgetAdapter;

	@Inject("launcher")
	LauncherHost widgetLauncher;

	ArrayList<WidgetItem> widgetList = new ArrayList<WidgetItem>();

	@Override
	protected int getLayoutId() {
		return R.layout.layout_widget_select;
	}

	@Override
	protected void loadData() {
		Injector.inject(this, ShortCutFragment.class);
		loadWidgets();
		widgetGrid = findView(R.id.grid_widgets);
		widgetAdapter = new WidgetAdapter(this, getWpActivity(), this.widgetList, R.layout.item_widget);
		widgetGrid.setOnItemClickListener(new WidgetItemClickListener(this));
	}

	private void loadWidgets() {
		new WidgetLoader(this).load();
	}	

	/** The shortcut made by the app of request 1 goes on the desktop. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The checks short-circuit: without RESULT_OK or a launcher host, addShortcut is never
		// called, and the page closes only when addShortcut reports success.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && widgetLauncher != null
				&& widgetLauncher.getWidgets().addShortcut(data)) {
			WidgetItemClickListener.close(this);
		}
	}
}
