/*
 * Lists apps for picking a folder's contents and keeps the checked state in a set of flattened
 * component-name keys, which survives every filter change. The constructor seeds that set from the
 * folder's current cells and then shows all apps. Each display method rebuilds the visible list
 * from the full list, and tapping a row toggles that row's key. getResult turns the set back into
 * cells: it reuses the folder's existing cells first and builds new ones for the rest. Apps with
 * no resolvable component get a null key, so they can be shown but never checked.
 */
package com.solrano.home.setting.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.home.R;
import com.solrano.home.bean.AppCell;
import com.solrano.home.bean.FolderCell;
import com.talnotor.app.bean.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 为文件夹选择应用的列表。每一行可以勾选，getResult 返回勾选的应用（已在文件夹中的保持原对象）。
 * 隐藏的应用（isVisible == 1）只在解锁后显示。
 */
public class ChooseFolderAppAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AppInfo> mAllApps;
	private ArrayList<AppInfo> mShowApps = new ArrayList<AppInfo>();
	private FolderCell mFolder;
	/** 勾选的应用，按组件名 */
	private Set<String> mSelected = new HashSet<String>();

	public ChooseFolderAppAdapter(Context context, ArrayList<AppInfo> apps, FolderCell folder,
			boolean enable) {
		mContext = context;
		mAllApps = apps;
		mFolder = folder;
		// Cells with no intent or no component add no key, so getResult leaves them out of its
		// result.
		if (folder != null && folder.contains != null) {
			for (AppCell cell : folder.contains) {
				String key = keyOf(cell.intent);
				if (key != null) {
					mSelected.add(key);
				}
			}
		}
		displayAll(enable);
	}

	private static String keyOf(Intent intent) {
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return intent.getComponent().flattenToShortString();
	}

	/**
	 * Uses the app's own componentName first and falls back to its intent's component; if both are
	 * missing the key is null.
	 */
	private static String keyOf(AppInfo app) {
		ComponentName cn = app.componentName;
		if (cn == null && app.intent != null) {
			cn = app.intent.getComponent();
		}
		return cn == null ? null : cn.flattenToShortString();
	}

	private boolean isHidden(AppInfo app) {
		return app.isVisible == 1;
	}

	/** 0 全部，1 已选，2 未选，3 非系统应用，4 隐藏 */
	private void show(int mode, boolean enable) {
		mShowApps.clear();
		for (AppInfo app : mAllApps) {
			boolean hidden = isHidden(app);
			// Mode 4 lists only hidden apps and ignores both enable and the selection. The other
			// modes first drop hidden apps unless enable is true, then filter by checked state, or
			// in mode 3 keep only apps whose isSystem is 0.
			if (mode == 4) {
				if (hidden) {
					mShowApps.add(app);
				}
				continue;
			}
			if (hidden && !enable) {
				continue;
			}
			// keyOf may return null here; the set never holds null, so such apps count as
			// unchecked.
			boolean selected = mSelected.contains(keyOf(app));
			if ((mode == 1 && !selected) || (mode == 2 && selected)
					|| (mode == 3 && app.isSystem != 0)) {
				continue;
			}
			mShowApps.add(app);
		}
		notifyDataSetChanged();
	}

	public void displayAll(boolean enable) {
		show(0, enable);
	}

	public void displaySelected(boolean enable) {
		show(1, enable);
	}

	public void dispalyMissed(boolean enable) {
		show(2, enable);
	}

	public void displayFilter(boolean enable) {
		show(3, enable);
	}

	public void displayHidden() {
		show(4, true);
	}

	/**
	 * 勾选的应用：原来就在文件夹中的保持原对象和顺序，新勾选的排在后面
	 */
	public ArrayList<AppCell> getResult() {
		// The added set stops a key from producing two cells when it appears both in the folder
		// and in mAllApps, or twice in either one.
		ArrayList<AppCell> result = new ArrayList<AppCell>();
		Set<String> added = new HashSet<String>();
		if (mFolder != null && mFolder.contains != null) {
			for (AppCell cell : mFolder.contains) {
				String key = keyOf(cell.intent);
				if (key != null && mSelected.contains(key) && added.add(key)) {
					result.add(cell);
				}
			}
		}
		for (AppInfo app : mAllApps) {
			String key = keyOf(app);
			if (key != null && mSelected.contains(key) && added.add(key)) {
				// New cells are 1x1 with iconType 0 and copy the app's intent, title and bitmap;
				// they take the folder id as container only when a folder was given.
				AppCell cell = new AppCell();
				cell.setSize(1, 1);
				cell.intent = app.intent;
				cell.title = app.title == null ? "" : app.title.toString();
				cell.appName = cell.title;
				cell.icon = app.iconBitmap;
				cell.iconType = 0;
				if (mFolder != null) {
					cell.container = mFolder.id;
				}
				result.add(cell);
			}
		}
		return result;
	}

	/**
	 * Empties both the shown rows and the selection, so a getResult call after this returns an
	 * empty list.
	 */
	public void clear() {
		mShowApps.clear();
		mSelected.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShowApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mShowApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep an old listener bound to another app, so the click listener is
		// replaced on every bind below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_choose, parent, false);
		}
		final AppInfo app = mShowApps.get(position);
		final String key = keyOf(app);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check);
		icon.setImageBitmap(app.iconBitmap);
		title.setText(app.title);
		check.setChecked(mSelected.contains(key));
		// The listener captures this row's key and CheckBox. If remove returns false the key was
		// not checked, so it is added instead.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (key == null) {
					return;
				}
				if (!mSelected.remove(key)) {
					mSelected.add(key);
				}
				check.setChecked(mSelected.contains(key));
			}
		});
		return convertView;
	}
}
