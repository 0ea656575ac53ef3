/*
 * Shows one bitmap through a matrix that starts scaled to the given height, centred horizontally
 * and aligned to the top. A single finger drags it vertically only; two fingers scale it, about
 * the centre of a screen-wide box of the given height, by the change in finger distance between
 * move events. Once a second finger has landed, dragging stays off until the next first-finger
 * down.
 */
package com.solrano.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class ThemeShotDetailView extends View {
	private Bitmap bitmap = null;
	private int width = 0;
	private int height = 0;
	private int bmWidth = 0;
	private int bmHeight = 0;
	private int x, y;
	private int moveX,moveY;

	/**
	 * Finger positions from the previous two-finger event; each move scales by the ratio to them
	 * and then replaces them, so the scale steps multiply.
	 */
	private int x0, y0, x1, y1;

	private Paint paint = null;
	/**
	 * Set when a second finger lands and cleared only on a first-finger down; while set,
	 * postTranslate does nothing.
	 */
	private boolean isMultipoint;

	private Matrix mDisplayMatrix;

	public ThemeShotDetailView(Context context, Bitmap b, int height) {
		super(context);
		this.bitmap = b;
		mDisplayMatrix = new Matrix();
		// 获取当前分辨率
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// width is the screen width, not the view's; it sets both the horizontal centre and the
		// pinch pivot.
		this.width = dm.widthPixels;
		this.height = height;

		this.bmWidth = b.getWidth();
		this.bmHeight = b.getHeight();

		this.paint = new Paint();

		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			bmWidth = bitmap.getWidth();
			bmHeight = bitmap.getHeight();

			canvas.drawBitmap(bitmap, mDisplayMatrix, paint);
		} catch (Exception e) {
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		int pointerCount = event.getPointerCount();

		if (pointerCount == 1) {
			int x2 = (int) event.getX();
			int y2 = (int) event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.x = (int) event.getX();
				this.y = (int) event.getY();
				isMultipoint = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only the vertical change is applied: dragging down by 30 pixels gives moveY -30
				// and a translation of +30.
				moveX = x - x2;
				moveY = y - y2;
				postTranslate(0, -moveY);
				x = x2;
				y = y2;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				invalidate();
				break;
			}
		} else if (pointerCount >= 2) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				x0 = (int) event.getX(0);
				y0 = (int) event.getY(0);
				x1 = (int) event.getX(1);
				y1 = (int) event.getY(1);
				isMultipoint = true;
				break;
			case MotionEvent.ACTION_MOVE:
				int x2 = (int) event.getX(0);
				int y2 = (int) event.getY(0);
				int x3 = (int) event.getX(1);
				int y3 = (int) event.getY(1);

				float scale = getScale(new int[] { x0, y0, x1, y1 }, new int[] {
						x2, y2, x3, y3 });
				scaleBitmap(scale, scale);

				x0 = x2;
				y0 = y2;
				x1 = x3;
				y1 = y3;
				invalidate();
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	private void init() {
		// e.g. height 1200 and a bitmap 1600 pixels tall give 0.75 on both axes, then center moves
		// the result into place.
		float sh = (float) (height) / (float) (bmHeight);
		scaleBitmap(sh, sh);
		center(true, true);
	}

	protected void center(boolean horizontal, boolean vertical) {
		RectF rect = new RectF(0, 0, bmWidth, bmHeight);
		mDisplayMatrix.mapRect(rect);
		float width = rect.width();
		float height = rect.height();

		float deltaX = 0, deltaY = 0;
		if (horizontal) {
			// Moves the mapped rectangle's centre to width / 2 and its top to 0.
			deltaX = this.width / 2.0f - width / 2 - rect.left;
		}

		if (vertical) {
			deltaY = -rect.top;
		}

		postTranslate(deltaX, deltaY);
	}

	private float getScale(int[] oldLoc, int[] nowLoc) { // 两个数组的分别代表原始两指的x、y坐标和当前两指的x、y坐标
		float x = oldLoc[0] - oldLoc[2];
		float y = oldLoc[1] - oldLoc[3];

		double oldTouchDistance = Math.sqrt(x * x + y * y);
		x = nowLoc[0] - nowLoc[2];
		y = nowLoc[1] - nowLoc[3];
		double nowTouchDistance = Math.sqrt(x * x + y * y);

		// Returns 1, no change, when either finger pair coincides, avoiding a division by zero.
		if (oldTouchDistance == 0 || nowTouchDistance == 0) {
			return 1;
		}

		// e.g. fingers 100 pixels apart that are now 120 apart give 1.2.
		float scale = (float) (nowTouchDistance / oldTouchDistance);
		return scale;
	}

	protected void scaleBitmap(float sx, float sy) {
		float px = this.width / 2.0f;
		float py = this.height / 2.0f;

		mDisplayMatrix.postScale(sx, sy, px, py);
	}

	protected void postTranslate(float x, float y) {
		if (!isMultipoint)
			mDisplayMatrix.postTranslate(x, y);
	}
}
