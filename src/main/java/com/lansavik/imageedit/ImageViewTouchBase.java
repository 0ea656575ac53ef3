/*
 * Shows one bitmap in a matrix-driven ImageView with zoom and pan. The drawn matrix is baseMatrix,
 * which fits and centers the bitmap in the view, followed by suppMatrix, which holds the user's
 * zoom and pan in view pixels. getDisplayMatrix combines the two, and each change is pushed
 * through setImageMatrix. A bitmap set before the view has a size is parked in pendingLayout and
 * replayed by onLayout, which also refits baseMatrix to every new size while leaving suppMatrix
 * alone.
 */
package com.lansavik.imageedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

abstract class ImageViewTouchBase extends ImageView {
	/**
	 * Holds the bitmap being shown and its rotation; the fit, centering and max-scale math all
	 * read from it.
	 */
	protected final BitmapHolder bitmapHolder;
	protected Handler handler;
	int left;
	int right;
	int top;
	int bottom;
	private BitmapRecycler recycler;
	protected Matrix baseMatrix;
	/**
	 * User zoom and pan. Its value at index 0 is the current zoom factor, and 1 means the plain
	 * fitted size.
	 */
	protected Matrix suppMatrix;
	private final Matrix displayMatrix;
	/**
	 * Scratch buffer reused by getMatrixValue, so each value must be read before the next call
	 * overwrites it.
	 */
	private final float[] matrixValues;
	int viewWidth;
	int viewHeight;
	float maxScale;

	// Set when a bitmap arrives before the view has been laid out; run on the next layout.
	private Runnable pendingLayout;
	public ImageViewTouchBase(Context context) {
		super(context);
		this.baseMatrix = new Matrix();
		this.suppMatrix = new Matrix();
		this.displayMatrix = new Matrix();
		this.matrixValues = new float[9];
		this.bitmapHolder = new BitmapHolder(null);
		this.viewWidth = -1;
		this.viewHeight = -1;
		this.handler = new Handler();
		this.pendingLayout = null;
		this.initScaleType();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.baseMatrix = new Matrix();
		this.suppMatrix = new Matrix();
		this.displayMatrix = new Matrix();
		this.matrixValues = new float[9];
		this.bitmapHolder = new BitmapHolder(null);
		this.viewWidth = -1;
		this.viewHeight = -1;
		this.handler = new Handler();
		this.pendingLayout = null;
		this.initScaleType();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;

		this.viewWidth = right - left;
		this.viewHeight = bottom - top;
		// The deferred bitmap is applied before the refit below so the refit uses it, and
		// pendingLayout is cleared before running so the runnable fires only once.
		final Runnable r = this.pendingLayout;
		if (r != null) {
			this.pendingLayout = null;
			r.run();
		}

		// The fit depends on the view size, so it is redone on each layout; suppMatrix is kept, so
		// the user's zoom stays on top of the new fit.
		if (this.bitmapHolder.getBitmap() != null) {
			this.computeFitMatrix(this.bitmapHolder, this.baseMatrix);
			this.setImageMatrix(this.getDisplayMatrix());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back while zoomed in returns to the fitted size and consumes the key instead of leaving
		// the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && this.getScale() > 1.0F) {
			this.zoomToCenter(1.0F);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.setBitmapInternal(bitmap, 0);
	}

	private void setBitmapInternal(Bitmap bitmap, int rotation) {
		// The view switches to the new bitmap before the old one goes to the recycler, so a
		// recycled bitmap is not drawn; setting the same bitmap again does not recycle it.
		super.setImageBitmap(bitmap);
		Drawable drawable = this.getDrawable();
		if(drawable != null) {
			drawable.setDither(true);
		}

		Bitmap old = this.bitmapHolder.getBitmap();
		this.bitmapHolder.setBitmap(bitmap);
		this.bitmapHolder.setRotation(rotation);
		if(old != null && old != bitmap && this.recycler != null) {
			this.recycler.recycle(old);
		}

	}

	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		this.setBitmapHolder(new BitmapHolder(bitmap), reset);
	}

	public void setBitmapHolder(BitmapHolder holder, boolean reset) {
		// A width of 0 means there has been no layout yet, so no fit can be computed. The call is
		// wrapped in a runnable that onLayout runs once a size exists, and a later call before
		// layout replaces an earlier pending one.
		if(this.getWidth() <= 0) {
			this.pendingLayout = new DeferredImageSet(this, holder, reset);
		} else {
			if(holder.getBitmap() != null) {
				this.computeFitMatrix(holder, this.baseMatrix);
				this.setBitmapInternal(holder.getBitmap(), holder.getRotation());
			} else {
				this.baseMatrix.reset();
				this.setImageBitmap(null);
			}

			if(reset) {
				this.suppMatrix.reset();
			}

			this.setImageMatrix(this.getDisplayMatrix());
			// Computed last because getMaxScale reads bitmapHolder, which only holds the new
			// bitmap after setBitmapInternal.
			this.maxScale = this.getMaxScale();
		}
	}

	/**
	 * Maps the bitmap bounds through the display matrix and shifts suppMatrix on each requested
	 * axis. A side smaller than the view is centered, and a larger side is pulled so no gap shows
	 * at either edge. Example: view height 1920 and mapped height 960 at top 100 give a target top
	 * of 480, so deltaY is 380.
	 */
	protected void centerImage(boolean horizontal, boolean vertical) {
		if(this.bitmapHolder.getBitmap() != null) {
			Matrix m = this.getDisplayMatrix();
			RectF rect = new RectF(0.0F, 0.0F, (float)this.bitmapHolder.getBitmap().getWidth(), (float)this.bitmapHolder.getBitmap().getHeight());
			m.mapRect(rect);
			float deltaX = 0.0F;
			float deltaY = 0.0F;
			if(vertical) {
				int height = this.getHeight();
				float top;
				if(rect.height() < (float)height) {
					top = ((float) height - rect.height()) / 2.0F;
					deltaY = top - rect.top;
				} else if(rect.top > 0.0F) {
					deltaY = -rect.top;
				} else if(rect.bottom < (float)height) {
					deltaY = (float)this.getHeight() - rect.bottom;
				}
			}

			if(horizontal) {
				int width = this.getWidth();
				float left;
				if(rect.width() < (float)width) {
					left = ((float)width - rect.width()) / 2.0F;
					deltaX = left - rect.left;
				} else if(rect.left > 0.0F) {
					deltaX = -rect.left;
				} else if(rect.right < (float)width) {
					deltaX = (float)width - rect.right;
				}
			}

			this.translate(deltaX, deltaY);
			this.setImageMatrix(this.getDisplayMatrix());
		}
	}

	private void initScaleType() {
		this.setScaleType(ImageView.ScaleType.MATRIX);
	}

	protected float getMatrixValue(Matrix matrix, int valueIndex) {
		matrix.getValues(this.matrixValues);
		return this.matrixValues[valueIndex];
	}

	protected float getMatrixScale(Matrix matrix) {
		return this.getMatrixValue(matrix, 0);
	}

	protected float getScale() {
		return this.getMatrixScale(this.suppMatrix);
	}

	/**
	 * Scale is the smaller of the two view-to-bitmap ratios, each capped at 2, so a small bitmap
	 * grows at most twofold; the result is then centered. Example: a 2160x1920 bitmap in a
	 * 1080x1920 view gives ratios 0.5 and 1, scale 0.5, and offsets 0 and 480.
	 */
	private void computeFitMatrix(BitmapHolder holder, Matrix m) {
		float vwidth = (float)this.getWidth();
		float vheight = (float)this.getHeight();
		float width = (float)holder.getWidth();
		float height = (float)holder.getHeight();
		int rotation = holder.getRotation();
		m.reset();
		float scale = 2.0F;
		float widthScale = Math.min(vwidth / width, scale);
		float heightScale = Math.min(vheight / height, scale);
		scale = Math.min(widthScale, heightScale);
		m.postConcat(holder.getRotateMatrix());
		m.postScale(scale, scale);
		m.postTranslate((vwidth - width * scale) / 2.0F, (vheight - height * scale) / 2.0F);
	}

	protected Matrix getDisplayMatrix() {
		this.displayMatrix.set(this.baseMatrix);
		this.displayMatrix.postConcat(this.suppMatrix);
		return this.displayMatrix;
	}

	/**
	 * Allows zoom up to four times the bitmap-to-view ratio on the larger axis. Example: a
	 * 2160x1920 bitmap in a 1080x1920 view gives max(2, 1) * 4 = 8.
	 */
	protected float getMaxScale() {
		if(this.bitmapHolder.getBitmap() == null) {
			return 1.0F;
		} else {
			float fw = (float)this.bitmapHolder.getWidth() / (float)this.viewWidth;
			float fh = (float)this.bitmapHolder.getHeight() / (float)this.viewHeight;
			return Math.max(fw, fh) * 4.0F;
		}
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		if(scale > this.maxScale) {
			scale = this.maxScale;
		}

		float oldScale = this.getScale();
		// suppMatrix is scaled by the ratio to the current zoom, not by the absolute target: going
		// from 1.5 to 3 posts a factor of 2 about the pivot, and centering then closes any edge
		// gaps this opens.
		float deltaScale = scale / oldScale;
		this.suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		this.setImageMatrix(this.getDisplayMatrix());
		this.centerImage(true, true);
	}

	protected void animateZoom(float scale, float centerX, float centerY, float durationMs) {
		// Linear rate in scale units per millisecond: going from 1 to 3 over 200 ms gives 0.01.
		// ZoomRunnable receives this rate together with the start time and the start scale.
		float incrementPerMs = (scale - this.getScale()) / durationMs;
		float oldScale = this.getScale();
		long startTime = System.currentTimeMillis();
		this.handler.post(new ZoomRunnable(this, durationMs, startTime, oldScale,
				incrementPerMs, centerX, centerY));
	}

	protected void zoomToCenter(float scale) {
		this.zoomTo(scale, this.getWidth() / 2.0F, this.getHeight() / 2.0F);
	}

	protected void translate(float deltaX, float deltaY) {
		this.suppMatrix.postTranslate(deltaX, deltaY);
	}

	protected void translateAndRefresh(float deltaX, float deltaY) {
		this.translate(deltaX, deltaY);
		this.setImageMatrix(this.getDisplayMatrix());
	}
}
