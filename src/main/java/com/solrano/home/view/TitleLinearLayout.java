/*
 * Fades each visible child according to its horizontal position in the window: a child at the left
 * edge draws opaque, and alpha falls linearly to 0 at the screen width. After layout, the last
 * child's right padding is set to the screen width minus that child's width.
 */
package com.solrano.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标题父布局
 * 
 */
public class TitleLinearLayout extends LinearLayout {
	private int screenWidth;

	public TitleLinearLayout(Context context) {
		super(context);
		init();
	}

	public TitleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The layout skips its own onDraw, but drawChild still runs for each child.
		setWillNotDraw(true);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		int saveId = 0;
		if (child.getVisibility() == View.VISIBLE) {
			int[] location = new int[2];
			child.getLocationInWindow(location);
			// Example: with screenWidth 1080 and a child at x 540, alpha is 255 - 137700 / 1080 =
			// 255 - 127 = 128; a negative x would exceed 255 and is clamped.
			int alpha = 255 - location[0] * 255 / screenWidth;
			if (alpha < 0)
				alpha = 0;
			if (alpha > 255)
				alpha = 255;
			// 20 = HAS_ALPHA_LAYER_SAVE_FLAG | CLIP_TO_LAYER_SAVE_FLAG
			saveId = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(),
					alpha, 20);
		}
		boolean ret = super.drawChild(canvas, child, drawingTime);
		// saveId stays 0 for children that are not visible, so no layer was saved and none is
		// restored.
		if (saveId != 0)
			canvas.restoreToCount(saveId);
		return ret;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int childCount = getChildCount();
		if (childCount > 0) {
			View child = getChildAt(childCount - 1);
			int paddingRight = screenWidth - child.getWidth();
			child.setPadding(child.getPaddingLeft(), child.getPaddingTop(),
					paddingRight, child.getPaddingBottom());
		}
	}
}
