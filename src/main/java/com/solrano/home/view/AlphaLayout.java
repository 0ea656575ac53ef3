package com.solrano.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout faded with an alpha of 0 (clear) to 255 (opaque), as the lock screen's clock
 * page fades while it is pushed up.
 */
public class AlphaLayout extends RelativeLayout {

	public AlphaLayout(Context context) {
		super(context);
	}

	public AlphaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0..255; values outside are clamped */
	public void setAlpha(int alpha) {
		super.setAlpha(Math.max(0, Math.min(255, alpha)) / 255f);
	}
}
