package com.talnotor.screenlock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 锁屏背景. Draws one bitmap stretched over its bounds, turned by the rotation (0 in portrait,
 * -90 in landscape) so the portrait picture keeps its look when the screen turns.
 */
public class RotateDrawable extends Drawable {
	private Bitmap mBitmap;
	private int mRotate;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mDst = new RectF();

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidateSelf();
	}

	/** degrees, 0 or -90 */
	public void setRotate(int rotate) {
		if (mRotate != rotate) {
			mRotate = rotate;
			invalidateSelf();
		}
	}

	/** true while there is no usable bitmap */
	public boolean isEmpty() {
		return mBitmap == null || mBitmap.isRecycled();
	}

	@Override
	public void draw(Canvas canvas) {
		if (isEmpty()) {
			return;
		}
		Rect b = getBounds();
		canvas.save();
		canvas.translate(b.exactCenterX(), b.exactCenterY());
		canvas.rotate(mRotate);
		// a quarter turn swaps width and height
		boolean turned = mRotate % 180 != 0;
		float w = turned ? b.height() : b.width();
		float h = turned ? b.width() : b.height();
		mDst.set(-w / 2, -h / 2, w / 2, h / 2);
		canvas.drawBitmap(mBitmap, null, mDst, mPaint);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
