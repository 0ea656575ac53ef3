/*
 * Shows a grid of widget items for the desktop and finishes the launcher-side placement of a
 * chosen system app widget. loadData injects the launcher host, reads the display metrics, runs
 * SystemWidgetLoader and routes grid clicks to WidgetItemClickListener.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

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
 * 系统插件窗口片段
 */
public class SystemWidgetFragment extends BaseWpFragment {

	WpGridView widgetGrid;
	ShareItemAdapter widgetAdapter;

	@Inject("launcher")
	LauncherHost widgetLauncher;


	ArrayList<WidgetItem> widgetList = new ArrayList<WidgetItem>();
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	Context context = null;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_widget_select;
	}

	@Override
	protected void loadData() {
		Injector.inject(this, SystemWidgetFragment.class);
		// Filled before loadWidgets runs, so displayMetrics already holds the default display's
		// values during loading.
		getWpActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		loadWidgets();
		widgetGrid = findView(R.id.grid_widgets);

		widgetAdapter = new WidgetAdapter(this, getWpActivity(), this.widgetList, R.layout.item_widget);
		widgetGrid.setOnItemClickListener(new WidgetItemClickListener(this));
	}


	private void loadWidgets() {
		new SystemWidgetLoader(this).load();
	}

	/** The system widget the user let the launcher bind (request 2) goes on the desktop, else its id is freed. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2 is handled here; other codes return after the base call.
		if (requestCode != 2) {
			return;
		}
		// A missing intent or extra yields -1, and that id still goes through the checks below.
		int id = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : -1;
		if (resultCode == Activity.RESULT_OK && widgetLauncher != null
				&& widgetLauncher.getWidgets().addAppWidget(id)) {
			WidgetItemClickListener.close(this);
		} else {
			// Cancelled results, a missing launcher host and a failed add all land here, releasing
			// the id through a host built with WidgetItemClickListener.APPWIDGET_HOST_ID.
			new AppWidgetHost(getActivity(), WidgetItemClickListener.APPWIDGET_HOST_ID).deleteAppWidgetId(id);
		}
	}
}
