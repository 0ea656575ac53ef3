/*
 * A grid for the app list that hands filter text to the adapter's own Filter instead of the
 * platform popup, and takes its padding and pressed highlight from a style number and a theme
 * colour.
 */
package com.solrano.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 应用列表的网格。过滤文字直接交给 Filterable 的适配器，不弹出系统的过滤窗口；空文字即取消过滤。
 */
public class FilterGridView extends GridView {

	public FilterGridView(Context context) {
		super(context);
	}

	public FilterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FilterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 按文字过滤适配器的内容，"" 显示全部
	 */
	@Override
	public void setFilterText(String filterText) {
		ListAdapter adapter = getAdapter();
		// Adapters that are not Filterable ignore the text; null is passed on as "".
		if (adapter instanceof Filterable) {
			((Filterable) adapter).getFilter().filter(
					filterText == null ? "" : filterText);
		}
	}

	/**
	 * 按显示方式设置内边距，按主题色设置按下时的选中色
	 * 
	 * @param style
	 *            0 列表，1/2/3 网格
	 * @param color
	 *            主题色
	 */
	public void applyStyle(int style, int color) {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				style == 0 ? 4 : 8, getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		// Lets items scroll into the padding instead of being cut at it.
		setClipToPadding(false);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		StateListDrawable selector = new StateListDrawable();
		// Keeps the theme RGB with alpha 0x66, e.g. 0xFF00B7EF becomes 0x6600B7EF.
		ColorDrawable pressed = new ColorDrawable((color & 0x00ffffff) | 0x66000000);
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// The empty state set matches every state, so it must follow the pressed entry.
		selector.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		setSelector(selector);
		setDrawSelectorOnTop(false);
	}
}
