/*
 * Builds the WP widget choices from four parallel resource arrays and shows them in a grid.
 * loadData injects the launcher host, fills widgetList, then sets a WidgetAdapter over that list
 * on the grid and routes clicks to WidgetItemClickListener.
 */
package com.lansavik.module.configure.fragment;

import android.content.res.TypedArray;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.module.configure.ConfigArrays;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.bean.WidgetItem;
import com.lansavik.module.configure.view.WpGridView;
import com.lansavik.modules.launcher.LauncherHost;
import com.lansavik.modules.launcher.LauncherWidgets;
import com.lansavik.modules.launcher.widget.WidgetTypes;

import java.util.ArrayList;

/**
 * WP 插件窗口片段
 */
public class WpWidgetFragment extends BaseWpFragment {


	private WpGridView widgetGrid;

	ShareItemAdapter<WidgetItem> widgetAdapter;

	@Inject("launcher")
	LauncherHost widgetLauncher;


	ArrayList<WidgetItem> widgetList = new ArrayList<WidgetItem>();

	@Override
	protected int getLayoutId() {
		return R.layout.layout_widget_select;
	}

	@Override
	protected void loadData() {
		Injector.inject(this, WpWidgetFragment.class);

		loadWidgets();
		widgetGrid = findView(R.id.grid_widgets);
		widgetAdapter = new WidgetAdapter(this, this.getWpActivity(), this.widgetList, R.layout.item_widget);
		widgetGrid.setAdapter(widgetAdapter);
		widgetGrid.setOnItemClickListener(new WidgetItemClickListener(this));
	}


	private void loadWidgets() {
		TypedArray iconArray = getResources().obtainTypedArray(ConfigArrays.wp_widget_images);
		TypedArray nameArray = getResources().obtainTypedArray(ConfigArrays.wp_widget_name);
		TypedArray typeArray = getResources().obtainTypedArray(ConfigArrays.wp_widget_type);
		TypedArray spanArray = getResources().obtainTypedArray(ConfigArrays.wp_widget_span);

		// The icon array sets the count; names, types and spans are read at the same index i, so
		// they need at least as many entries.
		int length = iconArray.length();
		// Cleared first so a repeated load replaces the items instead of appending.
		this.widgetList.clear();
		
		LauncherWidgets launcherWidgets = null;
		// Without an injected launcher host, every item is built without launcher info.
		if(widgetLauncher != null) {
			launcherWidgets = widgetLauncher.getWidgets();
		}

		for (int i = 0; i < length; i++) {
			WidgetItem item = new WidgetItem();
			item.setIconRes(iconArray.getResourceId(i, 0));
			item.setTitle(nameArray.getString(i));
			item.setSpan(spanArray.getString(i));
			String widgetType = typeArray.getString(i);
			// The type string from wp_widget_type is turned into the numeric id stored on the
			// item.
			int id = WidgetTypes.idOf(widgetType);
			Logger.getInstance().log("typeStr = " + widgetType);
			Logger.getInstance().log("id = " + id);
			item.setType(id);
			// Id 39 never receives launcher info from getWidgetInfo.
			if(launcherWidgets != null && id != 39) {
				item.setLauncherInfo(launcherWidgets.getWidgetInfo(id));
			}
			this.widgetList.add(item);
		}

		// Each TypedArray is recycled once reading is done, as Android requires of
		// obtainTypedArray results.
		iconArray.recycle();
		nameArray.recycle();
		typeArray.recycle();
		spanArray.recycle();
	}

}
