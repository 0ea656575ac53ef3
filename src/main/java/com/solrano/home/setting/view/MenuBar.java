/*
 * Shows a horizontal row of text tabs and marks one current index by text color. Each tab records
 * its child index when it is added. When tapped, a tab reports that index to the listener, or
 * highlights itself if there is no listener. The listener path does not move the highlight, so a
 * listener has to call setClickedView itself. Any change of index, colors or children recolors
 * every TextView child.
 */
package com.solrano.home.setting.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.home.cfg.DeskSetting;

/**
 * 分页标题栏：一排文字标签，当前标签高亮，点击时回调 OnItemClickListener（parent 为 null）。
 */
public class MenuBar extends LinearLayout {

	private AdapterView.OnItemClickListener mItemClickListener;
	private int mCurrentPos;
	private int mSelectedColor = Color.BLACK;
	private int mNormalColor = 0xff888888;

	public MenuBar(Context context) {
		this(context, null);
	}

	public MenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 黑色或壁纸背景时当前标签用白色
		if (new DeskSetting(context).getThemePaper() != 0) {
			mSelectedColor = Color.WHITE;
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * 设定默认选中的标签，不触发回调
	 */
	public void setDefaultView(int pos) {
		mCurrentPos = pos;
		refreshColors();
	}

	public int getCurrentPos() {
		return mCurrentPos;
	}

	/**
	 * 高亮第 pos 个标签
	 */
	public void setClickedView(int pos) {
		mCurrentPos = pos;
		refreshColors();
	}

	public void setTextColors(int selected, int normal) {
		mSelectedColor = selected;
		mNormalColor = normal;
		refreshColors();
	}

	/**
	 * 添加一个标签
	 * 
	 * @param title 文字
	 * @param bgRes 背景资源，0 表示无
	 * @param enable 是否可点击
	 */
	public void addView(String title, int bgRes, boolean enable) {
		final TextView tv = new TextView(getContext());
		tv.setText(title);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		tv.setSingleLine(true);
		// The left padding is 8dp and the right 16dp; at density 2 that is 16 and 32 pixels.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, 0, pad * 2, 0);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		if (bgRes != 0) {
			tv.setBackgroundResource(bgRes);
		}
		tv.setEnabled(enable);
		// The index is the child count before this tab is added, so tabs are numbered 0, 1, 2 in
		// the order added. The listener receives it as both position and id.
		final int pos = getChildCount();
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(null, v, pos, pos);
				} else {
					setClickedView(pos);
				}
			}
		});
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		refreshColors();
	}

	private void refreshColors() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Children that are not TextViews are skipped but still use up an index.
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == mCurrentPos ? mSelectedColor : mNormalColor);
			}
		}
	}
}
