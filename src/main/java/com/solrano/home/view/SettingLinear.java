/*
 * Builds a settings row in code: a large title over a smaller gray description, with a 16 dp color
 * square before the description that stays hidden until setBottomColorView is called. The title
 * color comes from the theme paper setting. The setters treat size 0 and color 0 as defaults, so
 * color 0 (transparent black) always means the default color.
 */
package com.solrano.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.home.cfg.DeskSetting;

/**
 * 设置列表的一行：上面是标题，下面是说明，说明前可以显示一个颜色方块。
 */
public class SettingLinear extends LinearLayout {

	private TextView mTopText;
	private TextView mBottomText;
	private View mColorView;
	private int mDefaultTopColor;

	public SettingLinear(Context context) {
		this(context, null);
	}

	public SettingLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Clickable so the row itself receives presses.
		setClickable(true);
		float d = getResources().getDisplayMetrics().density;
		int pad = (int) (12 * d);
		// 12 dp at the sides and 6 dp above and below.
		setPadding(pad, pad / 2, pad, pad / 2);
		// Non-zero paper is the dark theme and gives a white title; 0 gives black.
		mDefaultTopColor = new DeskSetting(context).getThemePaper() != 0 ? 0xffffffff : 0xff000000;

		mTopText = new TextView(context);
		mTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		mTopText.setTextColor(mDefaultTopColor);
		addView(mTopText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(HORIZONTAL);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		mColorView = new View(context);
		// Takes no space until a color is set.
		mColorView.setVisibility(GONE);
		LayoutParams lp = new LayoutParams((int) (16 * d), (int) (16 * d));
		lp.rightMargin = (int) (6 * d);
		bottom.addView(mColorView, lp);
		mBottomText = new TextView(context);
		mBottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mBottomText.setTextColor(0xff888888);
		bottom.addView(mBottomText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @param size 字号（sp），0 为默认
	 * @param color 颜色，0 为默认
	 */
	public void setTopText(String text, int size, int color) {
		// Color 0 falls back to the theme title color picked in the constructor.
		setText(mTopText, text, size, color == 0 ? mDefaultTopColor : color);
	}

	/**
	 * @param size 字号（sp），0 为默认
	 * @param color 颜色，0 为默认
	 */
	public void setBottomText(String text, int size, int color) {
		// Color 0 falls back to the same gray the constructor uses.
		setText(mBottomText, text, size, color == 0 ? 0xff888888 : color);
	}

	/**
	 * 在说明文字前显示颜色方块
	 */
	public void setBottomColorView(int color) {
		mColorView.setVisibility(VISIBLE);
		mColorView.setBackgroundColor(color);
	}

	private static void setText(TextView tv, String text, int size, int color) {
		tv.setText(text);
		// A size of 0 or less keeps whatever size the view has, which is 22 or 15 sp unless an
		// earlier call changed it.
		if (size > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
		tv.setTextColor(color);
	}
}
