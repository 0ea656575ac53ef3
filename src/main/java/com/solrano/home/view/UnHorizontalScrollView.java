/*
 * A HorizontalScrollView whose own touch handling does not drag-scroll: down and move report
 * unhandled, while up and cancel perform a click. scrollAnimation scrolls programmatically to x,
 * and the first scroll change afterwards posts a message that starts anim on the given view. anim1
 * is stored and checked for null but is not started.
 */
package com.solrano.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;

public class UnHorizontalScrollView extends HorizontalScrollView {
	public UnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnHorizontalScrollView(Context context) {
		super(context);
	}

	private static final int SCROLL_ANIMATION = 0;
	View scrollView;
	Animation anim;
	Animation anim1;
	private boolean isScrolling = false;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// All three references must have been set by scrollAnimation; otherwise the message
			// does nothing.
			if (msg.what == SCROLL_ANIMATION && anim != null && anim1 != null
					&& scrollView != null)
				scrollView.startAnimation(anim);
		};
	};

	public UnHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = true;
		// Down and move never reach HorizontalScrollView's handling, so they cause no drag
		// scrolling; only actions other than these four go to super.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ret = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			performClick();
			ret = true;
			break;
		case MotionEvent.ACTION_MOVE:
			ret = false;
			break;
		default:
			ret = super.onTouchEvent(ev);
			break;
		}
		return ret;
	}

	public void scrollAnimation(int x, Animation anim, Animation anim1,
			View scroll) {
		this.anim = anim;
		this.anim1 = anim1;
		this.scrollView = scroll;
		isScrolling = true;
		scrollTo(x, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// If scrollTo targets the current position, no change fires and the flag stays set until
		// the next scroll change; posting the message defers the animation until after this
		// callback.
		if (isScrolling) {
			isScrolling = false;
			mHandler.sendEmptyMessage(SCROLL_ANIMATION);
		}
	}
}
