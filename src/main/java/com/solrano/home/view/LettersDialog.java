/*
 * A full-screen dialog with a four-column grid of index letters ('#' and a to z) plus one trailing
 * icon cell, used to jump an app list to a letter. Letters for which the AppAdapter reports an
 * index are painted in the theme color and tagged true; tapping one selects that index in the
 * list, dismisses the dialog and releases bitmaps cached under "LettersDialog". initView runs in
 * the constructor and fixes the cell sizes that getView later reads.
 */
package com.solrano.home.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.adapter.AppAdapter;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.util.BitmapCache;

public class LettersDialog extends Dialog {

	/**
	 * 27 letters plus the icon cell make 28 cells, which is seven rows of four and matches the
	 * divisor 7 used for itemHeight.
	 */
	private final char[] chars = new char[] { '#', 'a', 'b', 'c', 'd', 'e',
			'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
			's', 't', 'u', 'v', 'w', 'x', 'y', 'z', };
	private AppAdapter mAdapter;

	private Context mContext;
	private AbsListView mListView;
	private int itemWidth, itemHeight;
	private int mThemeColor;
	private DeskSetting mSettings;
	private GridView mMainView;

	private Window mWindow;

	public LettersDialog(Context context, int theme, AbsListView list,
			AppAdapter adapter) {
		super(context, theme);
		mContext = context;
		mSettings = new DeskSetting(context);
		mListView = list;
		mAdapter = adapter;
		initView();
	}

	private void initView() {
		mMainView = new GridView(mContext);
		int th = mSettings.getThemePaper();
		mThemeColor = mSettings.getThemeColor();
		// Theme paper 0 gets a translucent light backdrop and light idle cells; any other value
		// gets dark ones.
		if (th == 0) {
			mMainView.setBackgroundColor(0x88ffffff);// 半透明浅色
		} else {
			mMainView.setBackgroundColor(0x55000000);// 半透明深色
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mMainView.setLayoutParams(layoutParams);
		mMainView.setNumColumns(4);
		// The same spacing is used between cells and as grid padding, so a row holds four cells
		// and five gaps.
		int stretch = (int) ViewHelper.getDimension(mContext, 6);
		mMainView.setHorizontalSpacing(stretch);
		mMainView.setVerticalSpacing(stretch);
		mMainView.setPadding(stretch, stretch, stretch, stretch);
		LettersAdapter adapter = new LettersAdapter(th == 0 ? 0xffdddddd
				: 0xff1f1f1f);
		mMainView.setAdapter(adapter);
		this.setContentView(mMainView);
		mWindow = getWindow();
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		mWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		lp.x = 0;
		lp.y = 0; // 新位置Y坐标
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		DisplayMetrics dis = mContext.getResources().getDisplayMetrics();
		// For example a 1080x1920 display with 18 px spacing gives (1080-90)/4=247 and
		// (1920-45-126)/7=249; cells use the smaller, 247.
		itemWidth = (dis.widthPixels - stretch * 5) / 4;
		itemHeight = (dis.heightPixels - 45 - stretch * 7) / 7;
	}

	/**
	 * The top offset is applied only when the status-bar setting is 1, keeping full screen;
	 * otherwise full screen is cleared and the offset becomes 0.
	 */
	public void SetPaddingTop(int top) {
		DeskSetting mDesk = new DeskSetting(mContext);
		int stretch = (int) ViewHelper.getDimension(mContext, 6);
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (mDesk.getThemeStatusBar() != 1) {
			top = 0;
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mMainView.setPadding(stretch, stretch + top, stretch, stretch);
	}

	class LettersAdapter extends BaseAdapter {

		int mDisColor;

		public LettersAdapter(int disColor) {
			mDisColor = disColor;
		}

		@Override
		public int getCount() {
			return chars.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		// 字母格子为TextView，最后一格为图标
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean isText = position < chars.length;
			View view = null;
			if (isText) {
				TextView textView = null;
				// The icon cell is a RelativeLayout, so a recycled view that is not a TextView is
				// replaced rather than cast.
				if (convertView == null || !(convertView instanceof TextView)) {
					textView = new TextView(mContext);
					view = textView;
					int size = Math.min(itemWidth, itemHeight);
					textView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, size));
					textView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
					textView.setBackgroundColor(mDisColor);
					textView.setPadding(10, 0, 0, 1);
					textView.setTextSize(35);
				} else {
					textView = (TextView) convertView;
					view = textView;
				}
				final char cc = chars[position];
				textView.setText(cc + "");
				// Background and tag are set on every bind because recycled cells carry the
				// previous letter's state; the tag is what the click listener reads.
				if (mAdapter.existsIndex(cc)) {
					textView.setBackgroundColor(mThemeColor);
					textView.setTag(true);
				} else {
					textView.setBackgroundColor(mDisColor);
					textView.setTag(false);
				}
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Letters with no entries are tagged false, so tapping them does nothing.
						boolean isSelect = (Boolean) v.getTag();
						if (isSelect) {
							int index = mAdapter.getIndex(cc);
							mListView.setSelection(index);
							dismiss();
							BitmapCache.destoryOneActivity("LettersDialog");
						}
					}
				});
			} else {
				// The icon cell is rebuilt on every call, with a 58x58 bitmap cached under the
				// same key that a letter tap releases.
				int size = Math.min(itemWidth, itemHeight);
				RelativeLayout rlayout = new RelativeLayout(mContext);
				rlayout.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, size));
				rlayout.setBackgroundColor(mDisColor);

				ImageView iv = new MyImageView(mContext);
				iv.setImageBitmap(BitmapCache.getBitmapResource(mContext, "LettersDialog", R.drawable.ic_index_ie,
						58, 58, 0));
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv.setMaxHeight(size);
				iv.setMaxWidth(size);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlp.setMargins(2, 0, 0, 2);

				rlayout.addView(iv, rlp);
				view = rlayout;
			}
			return view;
		}
	}
}
