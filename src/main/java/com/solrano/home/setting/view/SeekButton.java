/*
 * Draws an on/off switch as a bordered track, a fill to the left of the thumb and the thumb
 * itself, all sized from the view's height. A touch that moves 5 pixels or less toggles the state.
 * A longer drag moves the thumb through mThumbX, and on release the state follows whichever half
 * the finger is in. Both paths end in setState, which drops the drag position, and then call the
 * listener; calling setState directly does not notify it.
 */
package com.solrano.home.setting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * WP8 风格的开关。点击或拖动滑块切换状态，结束时通知 OnTouchOverListener；setState 不通知。
 */
public class SeekButton extends View {

	/**
	 * 滑块拖动结束监听器
	 */
	public interface OnTouchOverListener {
		void onTouchOver(SeekButton view, boolean state);
	}

	/** 亮色背景（黑色轨道） */
	public static final int THEME_LIGHT = 10;
	/** 暗色背景（白色轨道） */
	public static final int THEME_DARK = 20;

	private boolean mState;
	private boolean mTouchEnabled = true;
	private int mTrackColor = Color.BLACK;
	private int mFitColor = 0xff1ba1e2;
	private Paint mPaint;
	private OnTouchOverListener mListener;
	/** 拖动中滑块的左边位置，-1 表示未拖动 */
	private float mThumbX = -1;
	private float mDownX;
	private boolean mMoved;

	public SeekButton(Context context) {
		this(context, null);
	}

	public SeekButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		setClickable(true);
	}

	public void setState(boolean state) {
		mState = state;
		mThumbX = -1;
		invalidate();
	}

	public boolean getState() {
		return mState;
	}

	/**
	 * 10 为亮色主题，20 为暗色主题
	 */
	public void setThemeColor(int theme) {
		mTrackColor = theme == THEME_DARK ? Color.WHITE : Color.BLACK;
		invalidate();
	}

	/**
	 * 打开时填充的颜色
	 */
	public void setFitColor(int color) {
		mFitColor = color;
		invalidate();
	}

	public void setOnTouchOverListener(OnTouchOverListener listener) {
		mListener = listener;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// The default size is 72dp by 32dp, resolved against the parent's measure specs.
		int w = resolveSize((int) (72 * d), widthMeasureSpec);
		int h = resolveSize((int) (32 * d), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	private int thumbWidth() {
		// The thumb is half the height wide and at least one pixel, so a zero-height view still
		// has a thumb.
		return Math.max(getHeight() / 2, 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to other views.
		if (!mTouchEnabled || !isEnabled()) {
			return false;
		}
		int max = getWidth() - thumbWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mMoved = false;
			// Stops a parent, such as a scrolling page, from taking over the gesture while the
			// thumb is being dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mMoved || Math.abs(event.getX() - mDownX) > 5) {
				mMoved = true;
				// The thumb is centered under the finger and clamped to 0..width-thumbWidth. For a
				// 144x64 view the thumb is 32 wide, so x 100 gives 84 and x 140 gives 112.
				mThumbX = Math.max(0, Math.min(max, event.getX() - thumbWidth() / 2f));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			boolean state;
			if (mMoved) {
				// 拖动后停在手指所在的一半
				state = event.getX() >= getWidth() / 2f;
			} else {
				// Without a drag the release counts as a tap and flips the state.
				state = !mState;
			}
			setState(state);
			if (mListener != null) {
				mListener.onTouchOver(this, state);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel drops the drag and keeps the old state, without calling the listener.
			mThumbX = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// For height 64 this gives border 5, thumb width 32 and a track from y 10 to y 54.
		int border = Math.max(h / 12, 2);
		int tw = thumbWidth();
		int top = h / 6;
		int bottom = h - h / 6;
		// 轨道
		mPaint.setColor(mTrackColor);
		canvas.drawRect(0, top, w, bottom, mPaint);
		// The inner rectangle uses the opposite of black or white, so the track shows as an
		// outline.
		mPaint.setColor(mTrackColor == Color.WHITE ? Color.BLACK : Color.WHITE);
		canvas.drawRect(border, top + border, w - border, bottom - border, mPaint);
		// When not dragging, the thumb sits at the left edge for off and at the right edge for on.
		float x = mThumbX >= 0 ? mThumbX : (mState ? w - tw : 0);
		// 滑块左侧的填充
		if (x > border * 2) {
			mPaint.setColor(mFitColor);
			canvas.drawRect(border * 2, top + border * 2, x - border, bottom - border * 2, mPaint);
		}
		// 滑块
		mPaint.setColor(mTrackColor);
		canvas.drawRect(x, 0, x + tw, h, mPaint);
	}
}
