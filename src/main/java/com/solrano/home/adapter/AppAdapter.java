/*
 * Feeds the launcher's app drawer. buildShowList turns the full list in mApps into the shown rows
 * in mShow: it skips hidden apps, keeps only names that contain the filter text, and in list mode
 * inserts a letter row before each run of apps. setApps, add and sort rebuild mShow from the
 * current filter text, while the Filter builds a new list on its worker thread and swaps it in on
 * publish. getView fills one shared layout either as a letter box or as an app cell sized by the
 * display mode and the grid's column width.
 */
package com.solrano.home.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotor.app.bean.AppInfo;
import com.solrano.home.AnallLauncher;
import com.solrano.home.R;
import com.solrano.home.cfg.AppSetting;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 应用列表的适配器。显示方式 0 为列表（可带字母索引行），1/2/3 为 3、4、6 列的网格。
 * 所有应用放在 mApps 中，显示的行（过滤后，加上索引行）放在 mShow 中。
 * 索引行是 id 为 -99 的 AppInfo，其 firstChar 为该组的字母。
 */
public class AppAdapter extends BaseAdapter implements Filterable {

	/** 索引行的 id */
	public static final int INDEX_ID = -99;

	/**
	 * These two row types feed the framework's view recycling; both use the same layout.
	 */
	private static final int TYPE_APP = 0;
	private static final int TYPE_INDEX = 1;

	private AnallLauncher mLauncher;
	private LayoutInflater mInflater;
	private AppSetting mAppSetting;

	/** 所有应用，由 mLock 保护，因为过滤在后台线程中读取它 */
	private final ArrayList<AppInfo> mApps = new ArrayList<AppInfo>();
	private final Object mLock = new Object();
	/** 当前显示的行 */
	private ArrayList<AppInfo> mShow = new ArrayList<AppInfo>();
	/** 当前的过滤文字（小写） */
	private String mFilterText = "";
	private AppFilter mFilter;

	private int mDisplay;
	private boolean mSearch;
	private boolean mShowIndex;
	private boolean mIndexBlod;
	private int mTextColor = Color.BLACK;
	private int mBackColor;
	private int mPaperColor;
	private int mBackAlpha = 255;
	private int mIconAlpha = 255;

	public AppAdapter(AnallLauncher launcher) {
		mLauncher = launcher;
		mInflater = LayoutInflater.from(launcher);
		mAppSetting = new AppSetting(launcher);
		mBackColor = launcher.mSetting.getThemeColor();
	}

	/**
	 * 替换全部应用
	 */
	public void setApps(ArrayList<AppInfo> apps) {
		// The copy is made under the lock and the rebuild runs outside it, since the rebuild takes
		// its own copy.
		synchronized (mLock) {
			mApps.clear();
			if (apps != null) {
				mApps.addAll(apps);
			}
		}
		rebuild();
	}

	/**
	 * 加入新安装的应用
	 */
	public void add(ArrayList<AppInfo> apps) {
		if (apps == null) {
			return;
		}
		synchronized (mLock) {
			for (AppInfo info : apps) {
				// An app already present, by AppInfo.equals, is not added a second time.
				if (!mApps.contains(info)) {
					mApps.add(info);
				}
			}
		}
		rebuild();
	}

	/**
	 * 按给定的比较器排序全部应用，并重建显示的行。调用者随后通知数据变化。
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void sort(Comparator comparator) {
		synchronized (mLock) {
			Collections.sort(mApps, comparator);
		}
		// Unlike rebuild(), this does not notify; the filter text kept from the last filtering
		// still applies.
		mShow = buildShowList(mFilterText);
	}

	/** 显示方式：0 列表，1 三列，2 四列，3 六列 */
	public void setDisplay(int display) {
		mDisplay = display;
	}

	public int getDisplay() {
		return mDisplay;
	}

	public boolean isSearch() {
		return mSearch;
	}

	public void setSearch(boolean search) {
		mSearch = search;
	}

	/** 只有列表方式才显示字母索引行 */
	public boolean isShowIndex() {
		return mShowIndex && mDisplay == 0;
	}

	public void setShowIndex(boolean show) {
		mShowIndex = show;
	}

	/** 应用名是否加粗 */
	public void setIndexBlod(boolean blod) {
		mIndexBlod = blod;
		notifyDataSetChanged();
	}

	public void setAppTextColor(int color) {
		mTextColor = color;
		notifyDataSetChanged();
	}

	/**
	 * 图标背景色。-2 为默认值，即主题色。
	 */
	public void setAppBackColor(int color) {
		if (color == -2) {
			// -2 takes the current theme color, read now rather than at each draw.
			color = mLauncher.mSetting.getThemeColor();
		}
		mBackColor = color;
		notifyDataSetChanged();
	}

	/** 桌面底色，用于字母索引格的填充 */
	public void setPaperColor(int color) {
		mPaperColor = color;
		notifyDataSetChanged();
	}

	/** 图标背景的透明度 0-255 */
	public void setBackAlpha(int alpha) {
		mBackAlpha = alpha;
		notifyDataSetChanged();
	}

	/** 图标的透明度 0-255 */
	public void setIconAlpha(int alpha) {
		mIconAlpha = alpha;
		notifyDataSetChanged();
	}

	/**
	 * 当前显示的行中是否有以该字母开头的应用
	 */
	public boolean existsIndex(char c) {
		return getIndex(c) >= 0;
	}

	/**
	 * 该字母的索引行（没有索引行时为第一个应用）在显示的行中的位置，没有时为 -1
	 */
	public int getIndex(char c) {
		c = Character.toLowerCase(c);
		// A local reference, because publishResults may replace mShow during the loop.
		ArrayList<AppInfo> show = mShow;
		for (int i = 0; i < show.size(); i++) {
			// With index rows, the letter row carries the same letter and comes first, so it is
			// returned; without them, the first app with that letter is returned.
			if (indexChar(show.get(i)) == c) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 应用所在的索引字母：a-z，其它字符为 '#'
	 */
	public static char indexChar(AppInfo info) {
		// For example, 'Q' gives 'q', while '3' or a non-Latin letter gives '#'.
		char c = Character.toLowerCase(info.firstChar);
		if (c >= 'a' && c <= 'z') {
			return c;
		}
		return '#';
	}

	private void rebuild() {
		mShow = buildShowList(mFilterText);
		notifyDataSetChanged();
	}

	/**
	 * 按过滤文字生成显示的行。隐藏的应用（isVisible != 0）不显示，搜索时若设置了“搜索隐藏的应用”则显示。
	 * 列表方式且没有过滤、不在搜索时，每组字母前加一个索引行。
	 */
	private ArrayList<AppInfo> buildShowList(String text) {
		ArrayList<AppInfo> apps;
		synchronized (mLock) {
			// The loop works on a copy, so it runs without holding the lock that the filter thread
			// also needs.
			apps = new ArrayList<AppInfo>(mApps);
		}
		// The text is expected in lower case, as both the filter and mFilterText supply it.
		boolean filter = text != null && text.length() > 0;
		boolean showHidden = mSearch && mAppSetting.isSearchHiddenApp();
		boolean index = isShowIndex() && !filter && !mSearch;
		Locale locale = Locale.getDefault();
		// Room for every app plus 27 letter rows: a to z and '#'.
		ArrayList<AppInfo> result = new ArrayList<AppInfo>(apps.size() + 27);
		// 0 matches no letter, so the first app shown always gets a letter row.
		char last = 0;
		for (AppInfo info : apps) {
			if (info.isVisible != 0 && !showHidden) {
				continue;
			}
			if (filter) {
				// A null title becomes empty, which never contains a non-empty filter.
				String title = info.title == null ? "" : info.title.toString()
						.toLowerCase(locale);
				if (!title.contains(text)) {
					continue;
				}
			}
			if (index) {
				char c = indexChar(info);
				// A row is added at each change of letter between neighbours, so the groups are
				// whole only when mApps is sorted by letter, as AppCharComparator sorts it; e.g.
				// Alpha, Apex, Beta gives a, Alpha, Apex, b, Beta.
				if (c != last) {
					last = c;
					AppInfo head = new AppInfo();
					head.id = INDEX_ID;
					head.firstChar = c;
					head.title = String.valueOf(c);
					result.add(head);
				}
			}
			result.add(info);
		}
		return result;
	}

	@Override
	public int getCount() {
		return mShow.size();
	}

	@Override
	public AppInfo getItem(int position) {
		// An out-of-range position gives null rather than throwing.
		if (position < 0 || position >= mShow.size()) {
			return null;
		}
		return mShow.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the rows change.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		AppInfo info = getItem(position);
		return info != null && info.id == INDEX_ID ? TYPE_INDEX : TYPE_APP;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppInfo info = getItem(position);
		if (convertView == null) {
			// One layout serves both row types, and the parts are shown or hidden below.
			convertView = mInflater.inflate(R.layout.layout_apps, parent, false);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.letter_retrieval);
		LinearLayout appLayout = (LinearLayout) convertView
				.findViewById(R.id.app_name_linear);
		int iconSize = getIconSize(parent);
		if (info.id == INDEX_ID) {
			appLayout.setVisibility(View.GONE);
			letter.setVisibility(View.VISIBLE);
			letter.setText(String.valueOf(indexChar(info)));
			// Forcing the top byte to ff makes the letter and its frame opaque, whatever alpha the
			// back color has.
			letter.setTextColor(mBackColor | 0xff000000);
			letter.setTypeface(mIndexBlod ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			GradientDrawable box = new GradientDrawable();
			box.setColor(mPaperColor);
			// The frame width scales with the cell, e.g. 144/24 = 6px, and is never under 2px.
			box.setStroke(Math.max(2, iconSize / 24), mBackColor | 0xff000000);
			letter.setBackground(box);
			letter.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
			return convertView;
		}
		letter.setVisibility(View.GONE);
		appLayout.setVisibility(View.VISIBLE);
		FrameLayout iconBg = (FrameLayout) convertView.findViewById(R.id.icon_img_bg);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon_img);
		TextView title = (TextView) convertView.findViewById(R.id.item_text);

		// The alpha comes from mBackAlpha and the color from mBackColor: 128 and 0xff3366cc give
		// 0x803366cc.
		iconBg.setBackgroundColor((mBackAlpha << 24) | (mBackColor & 0xffffff));
		icon.setImageBitmap(info.iconBitmap);
		icon.setImageAlpha(mIconAlpha);
		title.setText(info.title);
		title.setTextColor(mTextColor);
		title.setTypeface(mIndexBlod ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

		LinearLayout.LayoutParams bgLp = (LinearLayout.LayoutParams) iconBg
				.getLayoutParams();
		LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) title
				.getLayoutParams();
		// Icon padding is an eighth of the size, e.g. 18px of 144; in the list the title sits
		// 2*pad from the icon.
		int pad = iconSize / 8;
		if (mDisplay == 0) {
			// 列表：图标在左，名称在右
			appLayout.setOrientation(LinearLayout.HORIZONTAL);
			appLayout.setGravity(Gravity.CENTER_VERTICAL);
			bgLp.width = iconSize;
			bgLp.height = iconSize;
			titleLp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			titleLp.leftMargin = pad * 2;
			titleLp.topMargin = 0;
			title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			title.setMaxLines(1);
		} else {
			// 网格：方形图标，名称在下
			appLayout.setOrientation(LinearLayout.VERTICAL);
			appLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			bgLp.width = iconSize;
			bgLp.height = iconSize;
			titleLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			titleLp.leftMargin = 0;
			titleLp.topMargin = pad / 2;
			// Mode 1 (three columns) aligns names left at 14sp; the other grid modes center them
			// at 12sp, and mode 3 keeps them to one line.
			title.setGravity(mDisplay == 1 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDisplay == 1 ? 14 : 12);
			title.setMaxLines(mDisplay == 3 ? 1 : 2);
		}
		icon.setPadding(pad, pad, pad, pad);
		iconBg.setLayoutParams(bgLp);
		title.setLayoutParams(titleLp);
		return convertView;
	}

	/**
	 * 列表方式下为固定的图标大小，网格方式下为列宽
	 */
	private int getIconSize(ViewGroup parent) {
		// 48dp in pixels, e.g. 144 at density 3.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				48, mLauncher.getResources().getDisplayMetrics());
		if (mDisplay != 0 && parent instanceof GridView) {
			int width = ((GridView) parent).getColumnWidth();
			// In a grid the column width replaces it once known; before layout the width is 0 and
			// 48dp is kept.
			if (width > 0) {
				size = width;
			}
		}
		return size;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new AppFilter();
		}
		return mFilter;
	}

	/**
	 * 按名称过滤（包含，忽略大小写）
	 */
	private class AppFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Lower-cased here to match the titles lower-cased in buildShowList, so the match
			// ignores case.
			String text = constraint == null ? "" : constraint.toString()
					.toLowerCase(Locale.getDefault());
			// This runs on the filter's worker thread, hence the locked copy of mApps.
			List<AppInfo> list = buildShowList(text);
			FilterResults results = new FilterResults();
			// The text and the list travel together, so publishResults stores both at once on the
			// UI thread.
			results.values = new Object[] { text, list };
			results.count = list.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			Object[] values = (Object[]) results.values;
			mFilterText = (String) values[0];
			mShow = (ArrayList<AppInfo>) values[1];
			notifyDataSetChanged();
		}
	}

	/**
	 * 按安装时间，新的在前
	 */
	public static class AppTimeComparator implements Comparator<AppInfo> {
		@Override
		public int compare(AppInfo a, AppInfo b) {
			// A larger installTime comes first, and equal times give 0.
			return a.installTime == b.installTime ? 0
					: (a.installTime > b.installTime ? -1 : 1);
		}
	}

	/**
	 * 按启动次数，多的在前
	 */
	public static class AppFrequencyComparator implements Comparator<AppInfo> {
		@Override
		public int compare(AppInfo a, AppInfo b) {
			// b minus a puts more launches first: counts 5 and 2 give 2 - 5 = -3, so the app with
			// 5 comes first.
			return b.lauchCount - a.lauchCount;
		}
	}

	/**
	 * 按首字母，再按名称
	 */
	public static class AppCharComparator implements Comparator<AppInfo> {
		private final Collator mCollator = Collator.getInstance();

		@Override
		public int compare(AppInfo a, AppInfo b) {
			// The letter decides first, and '#' sorts before 'a' because its code is lower: '#' -
			// 'a' = 35 - 97 = -62.
			int result = indexChar(a) - indexChar(b);
			if (result == 0) {
				String ta = a.title == null ? "" : a.title.toString();
				String tb = b.title == null ? "" : b.title.toString();
				// For the same letter, titles are compared by the default locale's Collator, with
				// null treated as empty.
				result = mCollator.compare(ta, tb);
			}
			return result;
		}
	}
}
