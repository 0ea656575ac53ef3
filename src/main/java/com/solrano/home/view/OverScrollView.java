/*
 * Lets the single child be pulled past the top or bottom edge by moving it with a translation
 * instead of scrolling, and animates it back when the finger lifts. mLastY holds the previous
 * touch y (-1 when none), and mOffset holds the current translation shared across move events.
 */
package com.solrano.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可以拉过边界的 ScrollView，松手后内容弹回。
 */
public class OverScrollView extends ScrollView {

	/** 最多拉出的距离占高度的比例 */
	private static final float MAX_RATIO = 0.25f;
	private float mLastY = -1;
	private float mOffset;

	public OverScrollView(Context context) {
		this(context, null);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move without a seen down starts from here, so its first delta is zero.
			if (mLastY < 0) {
				mLastY = ev.getY();
			}
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			int range = getChildAt(0).getHeight() - getHeight();
			boolean atTop = getScrollY() <= 0;
			boolean atBottom = getScrollY() >= Math.max(range, 0);
			// Once an offset is out, the view keeps handling moves even when the finger reverses,
			// until the offset returns to zero.
			if ((atTop && (dy > 0 || mOffset > 0)) || (atBottom && (dy < 0 || mOffset < 0))) {
				float max = getHeight() * MAX_RATIO;
				// Half the finger travel, clamped below to a quarter of the height; e.g. height
				// 800 allows at most 200 px.
				float next = mOffset + dy / 2;
				// The offset may not cross zero: offset 10 with dy -30 gives -5, which becomes 0,
				// so reversing returns to rest instead of pulling the other edge.
				if ((mOffset > 0 && next < 0) || (mOffset < 0 && next > 0)) {
					next = 0;
				}
				mOffset = Math.max(-max, Math.min(max, next));
				getChildAt(0).setTranslationY(mOffset);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mOffset != 0) {
				mOffset = 0;
				// Springs back over 200 ms and consumes the event, so the scroll view does not
				// also fling.
				getChildAt(0).animate().translationY(0).setDuration(200).start();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
