/*
 * Image view that catches any RuntimeException thrown while the standard ImageView draws, and
 * hands it to the shared Logger instead of letting it escape from onDraw.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lansavik.base.log.Logger;

class InnerImageView extends ImageView {

	public InnerImageView(Context context) {
		super(context);
	}

	public InnerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (RuntimeException e) {
			Logger.getInstance().logException(e);
		}
	}
}
