/*
 * Shows icon search results on top of `CommonIconFragment`. It registers the host activity for
 * last-item paging and retitles the choose menu item "ok". That item is enabled only while items
 * exist, and choosing it passes the selected icon's path to `pickIcon`.
 */
package com.lansavik.module.launcher.celledit;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solrano.home.R;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.modules.launcher.model.IconItem;

import java.util.List;

public class ResultIconFragment extends CommonIconFragment  {

	@Override
	protected void loadData() {
		super.loadData();

		PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) pullContainer
				.getDataView();
		// The hosting activity must implement OnLastItemVisibleListener, or this cast throws. It is
		// registered so that reaching the last grid item asks the activity for the next page.
		pullToRefreshGridView.setOnLastItemVisibleListener((PullToRefreshBase.OnLastItemVisibleListener) getActivity());
	}

	@Override
	public void onCreateMenu(Menu menu, MenuInflater inflater) {
		super.onCreateMenu(menu, inflater);
		menu.findItem(R.id.menu_choose).setTitle(getString(R.string.ok));

	}

	@Override
	public void showItems(List<IconItem> items) {
		super.showItems(items);
		// The header counts only the list passed in.
		setHeader(getString(R.string.launcher_icon_search_result, items.size()));
	}



	@Override
	public boolean onPrepareMenu(Menu menu) {
		// With no adapter or no items the choose item is disabled.
		if (adapter == null || getItemCount() == 0) {
			menu.findItem(R.id.menu_choose).setEnabled(false);
			chooseDisabled = true;
		} else {
			menu.findItem(R.id.menu_choose).setEnabled(true);
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_choose) {
			// A choose with no items is consumed without picking anything.
			if (getItemCount() > 0) {
				int position = getSelectedPosition();
				IconItem iconInfo = iconList.getItem(position);
				pickIcon(iconInfo.getPath());
			}
		} else {
			return super.onMenuItemSelected(item);
		}
		return true;
	}


}
