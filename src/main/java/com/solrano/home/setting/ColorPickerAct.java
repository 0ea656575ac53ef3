/*
 * Builds a two-page color chooser from the palette resources named color_0 to color_145, which
 * initData loads once into mColors before any page is built. Each page is a grid whose adapter
 * reads mColors through a start offset and a count. Tapping a swatch returns the color, its name
 * from ColorManager and the caller's type extra, then closes the screen.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.util.ColorManager;

/**
 * 选择颜色：第一页是 WP8 的强调色，第二页是全部调色板（color_0..color_145）。
 * 输入 extral_title（标题）、extral_text（说明）、extral_type；返回 extral_value（颜色）和 extral_name（颜色名）。
 */
public class ColorPickerAct extends ViewPageAct {

	public static final String EXTRAL_TYPE = "extral_type";
	public static final String EXTRAL_TITLE = "extral_title";
	public static final String EXTRAL_TEXT = "extral_text";
	public static final String EXTRAL_VALUE = "extral_value";
	public static final String EXTRAL_NAME = "extral_name";

	/** 调色板中的颜色数 */
	private static final int COLOR_COUNT = 146;
	/** 前 20 个是 WP8 强调色 */
	private static final int ACCENT_COUNT = 20;

	/**
	 * Filled in initData before createPage runs; both adapters and the click listener index it as
	 * from + position.
	 */
	private int[] mColors;

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String title = intent.getStringExtra(EXTRAL_TITLE);
		mTitleBar.setText(title == null ? getString(R.string.theme_color) : title);
		String text = intent.getStringExtra(EXTRAL_TEXT);

		mColors = new int[COLOR_COUNT];
		for (int i = 0; i < COLOR_COUNT; i++) {
			int id = ViewHelper.getResourceId(this, "color_" + i, "color");
			// A missing resource (id not above 0) becomes opaque black, so the array keeps all 146
			// entries and every index stays aligned with its color_N name.
			mColors[i] = id > 0 ? getResources().getColor(id) : 0xff000000;
		}
		// Both pages start at index 0: the first shows only the first 20 colors in 4 columns, the
		// second all 146 in 6 columns, so the accent colors appear on both pages.
		addPage(getString(R.string.theme_color), createPage(text, 0, ACCENT_COUNT, 4));
		addPage(getString(R.string.more_colors), createPage(text, 0, COLOR_COUNT, 6));
	}

	private View createPage(String text, final int from, final int count, int cols) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) ViewHelper.getDimension(this, 12);
		ll.setPadding(pad, 0, pad, 0);
		if (text != null) {
			TextView tv = new TextView(this);
			tv.setText(text);
			tv.setTextColor(mTitleColorValue);
			tv.setTextSize(16);
			tv.setPadding(0, 0, 0, pad);
			ll.addView(tv);
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(cols);
		grid.setHorizontalSpacing(pad / 2);
		grid.setVerticalSpacing(pad / 2);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Swatch height so the cells come out roughly square: with a 1080-pixel-wide screen, pad
		// 36 and 6 columns, (1080 - 72) / 6 - 18 = 150 pixels.
		final int size = (getResources().getDisplayMetrics().widthPixels - pad * 2) / cols - pad / 2;
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Object getItem(int position) {
				return mColors[from + position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					v = new View(ColorPickerAct.this);
					// Only newly created cells get the fixed height; recycled cells keep theirs
					// and are just recolored below.
					v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				}
				v.setBackgroundColor(mColors[from + position]);
				return v;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int color = mColors[from + position];
				Intent data = new Intent();
				data.putExtra(EXTRAL_VALUE, color);
				data.putExtra(EXTRAL_NAME, ColorManager.getInstance().getColorName(color));
				// Passes the caller's type back unchanged, with 0 if none was sent, so a caller
				// that opens the picker for several purposes can tell the results apart.
				data.putExtra(EXTRAL_TYPE, getIntent().getIntExtra(EXTRAL_TYPE, 0));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		ll.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return ll;
	}
}
