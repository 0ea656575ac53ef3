/*
 * Crops a picture given by Uri and returns it to the caller. onCreate reads the output size and
 * aspect extras, loads a sample of the image sized to the screen, and stacks a CropView above
 * discard and save buttons. CropView keeps the crop frame in bitmap pixels and maps both touches
 * and drawing through one scale-and-offset matrix set in onSizeChanged. onSave cuts the frame from
 * that same bitmap, scales it to outputX by outputY when both are set, writes it as PNG to the
 * output Uri if one is given, and returns the bitmap in the result extras.
 */
package com.solrano.home.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solrano.home.NoSearchAct;
import com.solrano.home.R;
import com.solrano.home.util.Utils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪图片。输入：data（图片 Uri），outputX/outputY（输出大小，也决定裁剪框比例），
 * aspectX/aspectY（没有 outputX/outputY 时的比例），output（可选，保存结果的 Uri）。
 * 拖动裁剪框移动，拖动右下角改变大小。保存后以 Utils.putIntentExtra 返回裁剪后的图片。
 */
public class CropImage extends NoSearchAct {

	private Bitmap mBitmap;
	private CropView mCropView;
	private int mOutputX;
	private int mOutputY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mOutputX = intent.getIntExtra("outputX", 0);
		mOutputY = intent.getIntExtra("outputY", 0);
		// A set output size also fixes the frame's shape, so the crop matches the final size;
		// otherwise aspectX/aspectY apply, and 0 leaves the shape free.
		int aspectX = mOutputX > 0 ? mOutputX : intent.getIntExtra("aspectX", 0);
		int aspectY = mOutputY > 0 ? mOutputY : intent.getIntExtra("aspectY", 0);
		mBitmap = load(intent.getData());
		// An unreadable or missing image ends the activity before any view is built and without
		// setting a result.
		if (mBitmap == null) {
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		mCropView = new CropView(this, mBitmap, aspectX, aspectY);
		// Height 0 with weight 1 gives the crop view all the space above the button bar.
		root.addView(mCropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		Button discard = new Button(this);
		discard.setText(R.string.crop_discard_text);
		discard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button save = new Button(this);
		save.setText(R.string.crop_save_text);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		bar.addView(discard, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);
		setContentView(root);
	}

	/**
	 * 按屏幕大小采样读取图片
	 */
	private Bitmap load(Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream is = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size; the stream is consumed by it, so a new one
			// is opened for the real decode.
			opts.inJustDecodeBounds = true;
			is = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, opts);
			is.close();
			int max = Math.max(getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels);
			int sample = 1;
			// Doubles the sample while half the sampled size still reaches the screen's longer
			// side. Example: screen 1920, image 8000: 4000 and then 2000 pass, 1000 fails, so
			// sample is 4 and the decoded side is 2000.
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= max) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			is = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(is, null, opts);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private void onSave() {
		Rect r = mCropView.getCropRect();
		// The frame is clipped to the bitmap first; an empty frame leaves the screen open.
		if (r.width() <= 0 || r.height() <= 0) {
			return;
		}
		Bitmap cropped;
		try {
			// The frame is in bitmap pixels of the displayed bitmap, so it cuts mBitmap directly.
			cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
			if (mOutputX > 0 && mOutputY > 0) {
				cropped = Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
			}
		} catch (OutOfMemoryError e) {
			return;
		}
		Intent data = new Intent();
		Uri output = getIntent().getParcelableExtra("output");
		if (output != null) {
			OutputStream os = null;
			try {
				os = getContentResolver().openOutputStream(output);
				// The data Uri is set only when the PNG was written; the bitmap extra is returned
				// either way.
				if (cropped.compress(Bitmap.CompressFormat.PNG, 100, os)) {
					data.setData(output);
				}
			} catch (Exception e) {
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
					}
				}
			}
		}
		Bundle b = new Bundle();
		Utils.putIntentExtra(b, cropped);
		data.putExtras(b);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 显示图片和裁剪框；裁剪框坐标以图片像素为单位
	 */
	private static class CropView extends View {
		private Bitmap mBitmap;
		private int mAspectX, mAspectY;
		private RectF mCrop;
		private Matrix mMatrix = new Matrix();
		private float mScale = 1;
		private float mOffX, mOffY;
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float mLastX, mLastY;
		private boolean mResizing;

		CropView(Context context, Bitmap bm, int aspectX, int aspectY) {
			super(context);
			mBitmap = bm;
			mAspectX = aspectX;
			mAspectY = aspectY;
			float w = bm.getWidth(), h = bm.getHeight();
			// The first frame covers 80% of each side, then one side shrinks to the aspect.
			// Example: 1000x500 at 1:1 gives 800x400, ratio 2 > 1, so width becomes 400 and the
			// frame is (300,50)-(700,450).
			float cw = w * 0.8f, ch = h * 0.8f;
			if (aspectX > 0 && aspectY > 0) {
				if (cw / ch > (float) aspectX / aspectY) {
					cw = ch * aspectX / aspectY;
				} else {
					ch = cw * aspectY / aspectX;
				}
			}
			mCrop = new RectF((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
		}

		Rect getCropRect() {
			Rect r = new Rect();
			mCrop.round(r);
			// Rounding can push an edge past the bitmap, so the rect is intersected with its
			// bounds.
			r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			return r;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Fit scale shows the whole bitmap, centred by the offsets.
			mScale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
			mOffX = (w - mBitmap.getWidth() * mScale) / 2;
			mOffY = (h - mBitmap.getHeight() * mScale) / 2;
			mMatrix.reset();
			mMatrix.postScale(mScale, mScale);
			mMatrix.postTranslate(mOffX, mOffY);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touch points are turned into bitmap pixels, undoing the matrix by hand.
			float x = (event.getX() - mOffX) / mScale;
			float y = (event.getY() - mOffY) / mScale;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch within 40 view pixels of the bottom-right corner resizes; any other
				// touch moves the frame.
				float slop = 40 / mScale;
				mResizing = Math.abs(x - mCrop.right) < slop && Math.abs(y - mCrop.bottom) < slop;
				mLastX = x;
				mLastY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = x - mLastX, dy = y - mLastY;
				if (mResizing) {
					// Width stays between 20 pixels and the room left of the bitmap's right edge.
					float nw = Math.max(20, Math.min(mBitmap.getWidth() - mCrop.left, mCrop.width() + dx));
					float nh = Math.max(20, Math.min(mBitmap.getHeight() - mCrop.top, mCrop.height() + dy));
					if (mAspectX > 0 && mAspectY > 0) {
						// With a fixed aspect the height follows the width; if it runs past the
						// bottom, height is cut and width recomputed from it.
						nh = nw * mAspectY / mAspectX;
						if (mCrop.top + nh > mBitmap.getHeight()) {
							nh = mBitmap.getHeight() - mCrop.top;
							nw = nh * mAspectX / mAspectY;
						}
					}
					mCrop.right = mCrop.left + nw;
					mCrop.bottom = mCrop.top + nh;
				} else {
					// The move is clamped so the frame never leaves the bitmap.
					dx = Math.max(-mCrop.left, Math.min(mBitmap.getWidth() - mCrop.right, dx));
					dy = Math.max(-mCrop.top, Math.min(mBitmap.getHeight() - mCrop.bottom, dy));
					mCrop.offset(dx, dy);
				}
				// Deltas are taken from the previous move event, not from the down point.
				mLastX = x;
				mLastY = y;
				invalidate();
				return true;
			}
			return super.onTouchEvent(event);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, mMatrix, null);
			RectF r = new RectF();
			mMatrix.mapRect(r, mCrop);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x88000000);
			// Four rects darken everything outside the frame, in view coordinates.
			canvas.drawRect(0, 0, getWidth(), r.top, mPaint);
			canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mPaint);
			canvas.drawRect(0, r.top, r.left, r.bottom, mPaint);
			canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(3);
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(r, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			// The filled square marks the resize handle.
			canvas.drawRect(r.right - 12, r.bottom - 12, r.right + 12, r.bottom + 12, mPaint);
		}
	}
}
