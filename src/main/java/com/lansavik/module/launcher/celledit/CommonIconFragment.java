/*
 * Shows icons in a pull-to-refresh grid of square image views and lets the user pick one for a
 * cell. The base class fills the grid with a gallery entry plus bundled asset pictures; subclasses
 * can fill it through showItems and addItems. A tap on an entry with a path selects it, and the
 * menu's choose item then returns that path as the activity result. A tap on the gallery entry
 * starts an image picker, and a picked image is returned at once. The selected index drives both
 * the highlight and whether choose is enabled, so each change to it also rebuilds the menu.
 */
package com.lansavik.module.launcher.celledit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.image.picker.callback.OnImagePickListener;
import com.image.picker.callback.PickedImage;
import com.solrano.home.R;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.icon.pick.ImagePickHelper;
import com.lansavik.modules.launcher.model.IconItem;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

/**
 * The icons a cell can take: the first entry picks a picture from the gallery, the others are the
 * pictures bundled in the assets' pic folder. A tap selects an icon, the menu's choose returns its
 * path as "icon_path".
 */
public class CommonIconFragment extends BaseWpFragment implements AdapterView.OnItemClickListener,
		OnImagePickListener {

	/**
	 * Wraps the grid; loadData and the paging methods reach the grid through its getDataView.
	 */
	protected SimpleViewWithLoadingState pullContainer;
	/** the icons shown; {@link #iconList} is the same adapter */
	protected ArrayAdapter<IconItem> adapter;
	protected ArrayAdapter<IconItem> iconList;
	protected boolean chooseDisabled;
	private TextView header;
	/**
	 * Index of the selected icon in the adapter; -1 means none, which keeps choose disabled.
	 */
	private int selected = -1;
	/**
	 * Created on the first tap on the gallery entry and kept for later taps and for
	 * onActivityResult.
	 */
	private ImagePickHelper pickHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		header = new TextView(getActivity());
		header.setVisibility(View.GONE);
		root.addView(header);
		pullContainer = new SimpleViewWithLoadingState(getActivity());
		PullToRefreshGridView grid = new PullToRefreshGridView(getActivity());
		pullContainer.addView(grid);
		root.addView(pullContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// Runs after the grid is added to pullContainer, since loadData reads the grid back from
		// it.
		loadData();
		return root;
	}

	@Override
	protected void loadData() {
		// 64 dp in pixels, used both as each icon's size and as the grid's column width.
		final int size = Math.round(64 * getResources().getDisplayMetrics().density);
		adapter = iconList = new ArrayAdapter<IconItem>(getActivity(), 0, new ArrayList<IconItem>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled view when given one; each view this adapter creates is an
				// ImageView.
				ImageView view = (ImageView) convertView;
				if (view == null) {
					view = new ImageView(getContext());
					view.setLayoutParams(new GridView.LayoutParams(size, size));
					view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				IconItem item = getItem(position);
				// Paints the selected icon with the accent colour and clears the background of
				// every other one, so a recycled view drops an old highlight.
				view.setBackgroundColor(position == selected ? CellHelper.getInstance().getAccentColor() : 0);
				// An item with a null path is the gallery entry and shows a stock gallery icon.
				if (item.getPath() != null) {
					Picasso.with(getContext()).load(item.getPath()).into(view);
				} else {
					view.setImageResource(android.R.drawable.ic_menu_gallery);
				}
				return view;
			}
		};
		PullToRefreshGridView grid = (PullToRefreshGridView) pullContainer.getDataView();
		grid.getRefreshableView().setNumColumns(GridView.AUTO_FIT);
		grid.getRefreshableView().setColumnWidth(size);
		grid.getRefreshableView().setGravity(Gravity.CENTER);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// Only this exact class loads the bundled icons; a subclass fills the grid itself.
		if (getClass() == CommonIconFragment.class) {
			showItems(loadBundledIcons());
		}
	}

	private List<IconItem> loadBundledIcons() {
		List<IconItem> items = new ArrayList<IconItem>();
		// A null path marks this first entry as the gallery picker, as onItemClick checks.
		items.add(new IconItem(getString(R.string.gallery), null));
		try {
			// Each asset under pic becomes an entry whose path is an android_asset file URL; if
			// listing fails, only the gallery entry remains.
			for (String name : getActivity().getAssets().list("pic")) {
				items.add(new IconItem(name, "file:///android_asset/pic/" + name));
			}
		} catch (IOException e) {
			// no bundled pictures
		}
		return items;
	}

	public void setHeader(String text) {
		header.setText(text);
		header.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the contents with one page and no pending next page; selected is not reset here.
	 */
	public void showItems(List<IconItem> items) {
		adapter.clear();
		addItems(items, false);
	}

	/** adds a page of icons; hasMore shows that a next page is loading */
	public void addItems(List<IconItem> items, boolean hasMore) {
		// Appends to what is shown, then rebuilds the menu so choose matches the current state.
		adapter.addAll(items);
		((PullToRefreshGridView) pullContainer.getDataView()).setFootRefreshing(hasMore);
		invalidateMenu();
	}

	public void clear() {
		// Resets the selection before emptying, so the rebuilt menu shows choose disabled.
		selected = -1;
		adapter.clear();
		((PullToRefreshGridView) pullContainer.getDataView()).setFootRefreshing(false);
		invalidateMenu();
	}

	private void invalidateMenu() {
		if (getWpActivity() != null) {
			getWpActivity().invalidateWpMenu();
		}
	}

	/**
	 * 0 before loadData has created the adapter.
	 */
	public int getItemCount() {
		return adapter != null ? adapter.getCount() : 0;
	}

	public int getSelectedPosition() {
		// Returns 0 rather than -1 when nothing valid is selected.
		return selected >= 0 && selected < getItemCount() ? selected : 0;
	}

	/** back on the common icons leaves the icon choice */
	public void popBack() {
		getActivity().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IconItem item = adapter.getItem(position);
		// The gallery entry opens the picker and leaves the current selection as it was.
		if (item.getPath() == null) {
			if (pickHelper == null) {
				pickHelper = new ImagePickHelper(this);
				pickHelper.setOnImagePickListener(this);
			}
			pickHelper.pickImage();
			return;
		}
		// Stores the selection, then repaints the grid for the highlight and rebuilds the menu to
		// enable choose.
		selected = position;
		chooseDisabled = false;
		adapter.notifyDataSetChanged();
		invalidateMenu();
	}

	/** returns the icon to the cell editor */
	protected void pickIcon(String path) {
		Activity activity = getActivity();
		// The chosen path goes back to the caller as the "icon_path" extra with RESULT_OK.
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("icon_path", path));
		activity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the picker does not handle, or any result before a picker exists, go to the
		// superclass.
		if (pickHelper == null || !pickHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onImageSelected(PickedImage image) {
		// A picked gallery image is returned at once, without going through choose.
		pickIcon(image.getPath());
	}

	@Override
	public void onImageError(String message) {
		// A picker error is only logged; the grid stays open.
		Logger.getDefault().warn("icon picture: " + message);
	}

	@Override
	public void onCreateMenu(Menu menu, MenuInflater inflater) {
		super.onCreateMenu(menu, inflater);
		// Adds choose only when the menu lacks it, so rebuilding the menu does not duplicate it.
		if (menu.findItem(R.id.menu_choose) == null) {
			menu.add(new MenuItem(R.id.menu_choose, getString(R.string.ok), null));
		}
	}

	@Override
	public boolean onPrepareMenu(Menu menu) {
		MenuItem choose = menu.findItem(R.id.menu_choose);
		if (choose != null) {
			// Choose is enabled only while an icon is selected.
			choose.setEnabled(selected >= 0);
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_choose) {
			// Checked against the current count because showItems does not reset selected; an
			// index out of range does nothing but still consumes the item.
			if (selected >= 0 && selected < getItemCount()) {
				pickIcon(adapter.getItem(selected).getPath());
			}
			return true;
		}
		return super.onMenuItemSelected(item);
	}
}
