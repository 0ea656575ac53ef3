/*
 * Shows a folder's apps in a grid with one extra cell at the end that holds an add icon; that add
 * cell sits at the position equal to the number of apps. setAdapter(list, width) builds the
 * private adapter and gives each cell the grid width divided by the column count. The adapter
 * keeps the caller's list itself, so after changing that list the caller calls
 * notifyDataSetChanged to redraw.
 */
package com.solrano.home.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.home.R;
import com.solrano.home.bean.AppCell;
import com.solrano.home.util.BitmapCache;

import java.util.ArrayList;

/**
 * 文件夹内应用的网格。最后多出一格“添加”，位置等于应用个数。
 */
public class FolderDragGridView extends GridView {

	/** 添加图标在 BitmapCache 中的归属，文件夹对话框关闭时释放 */
	private static final String CACHE_OWNER = "DispalyFolderDialog";

	private FolderAdapter mAdapter;

	public FolderDragGridView(Context context) {
		super(context);
		setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
	}

	public void setBgColor(int color) {
		setBackgroundColor(color);
	}

	/**
	 * @param list
	 *            文件夹中的应用
	 * @param width
	 *            网格的宽度（像素），按列数分成方格
	 */
	public void setAdapter(ArrayList<AppCell> list, int width) {
		// Uses four columns when the count is not positive yet; e.g. width 480 with 4 columns
		// gives 120-pixel cells.
		int columns = getNumColumns() > 0 ? getNumColumns() : 4;
		mAdapter = new FolderAdapter(list, width / columns);
		setAdapter(mAdapter);
	}

	/**
	 * Does nothing until setAdapter(list, width) has created the adapter.
	 */
	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private class FolderAdapter extends BaseAdapter {
		private ArrayList<AppCell> mList;
		private int mItemWidth;

		FolderAdapter(ArrayList<AppCell> list, int itemWidth) {
			mList = list;
			mItemWidth = itemWidth;
		}

		@Override
		public int getCount() {
			// One more than the apps, for the add cell, so an empty folder still shows one cell.
			return mList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no backing app, so it yields null.
			return position < mList.size() ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.layout_folder_grid_item, parent, false);
				// Only newly inflated rows get the fixed cell width; recycled rows already carry
				// it.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						mItemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.folder_grid_item_icon);
			TextView name = (TextView) convertView
					.findViewById(R.id.folder_grid_item_name);
			// Icon side is two thirds of the cell, e.g. 120 px gives 80 px; it is set on every
			// bind because a recycled row may come from either kind of cell.
			int iconSize = mItemWidth * 2 / 3;
			ViewGroup.LayoutParams lp = icon.getLayoutParams();
			lp.width = iconSize;
			lp.height = iconSize;
			icon.setLayoutParams(lp);
			if (position < mList.size()) {
				AppCell cell = mList.get(position);
				icon.setImageBitmap(cell.icon);
				name.setText(cell.title);
			} else {
				// The add icon is cached under the owner key at the icon size, and the name is
				// cleared because a recycled row may still show an app title.
				icon.setImageBitmap(BitmapCache.getBitmapResource(getContext(),
						CACHE_OWNER, R.drawable.add_app, iconSize, iconSize, 0));
				name.setText("");
			}
			return convertView;
		}
	}
}
