/*
 * Holds a pool of decoded photos and a PhotoView child that draws a grid from it. loadPhotos fills
 * the pool, PhotoView.reset deals the pool into the grid places and hides the icon when there are
 * photos, and the mStep runnable swaps one place every STEP ms. The DynamicCell calls switch
 * mRunning and the posted runnable; mStarted records that the launcher wants the tile running, so
 * a later refresh with storage back can resume the steps.
 */
package com.solrano.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.home.bean.DynCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.util.BasePath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 联系人磁贴: while started it shows the contact photos the launcher copied to the "contacts"
 * data folder, one photo on a 1x1 tile and a 3 x 3 grid on larger ones, changing one random
 * place every few seconds. With no photos (or no storage) it shows its icon.
 */
public class ContactCellView extends CellView implements DynamicCell {
	private static final int MAX_PHOTOS = 9;
	private static final long STEP = 3000;

	private TextView mTitleTv;
	private PhotoView mPhotos;
	// set in setupViews: field initializers would run only after the super constructor
	private List<Bitmap> mPool;
	private boolean mLoaded, mRunning, mStarted;
	private Random mRandom;

	public ContactCellView(Context context, ItemCell info) {
		super(context, info);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		mPool = new ArrayList<Bitmap>();
		mRandom = new Random();
		mPhotos = new PhotoView(getContext());
		// Index 1 puts the grid just above the image view at index 0 and below the title layer
		// that addTitleView appends next.
		addView(mPhotos, 1, new FrameLayout.LayoutParams(CellLayoutParams.MATCH_PARENT,
				CellLayoutParams.MATCH_PARENT));
		mTitleTv = addTitleView();
		// Runs last because it uses mTitleTv and mPhotos.
		onConfigChange(mCellInfo);
	}

	@Override
	public void onConfigChange(ItemCell item) {
		super.onConfigChange(item);
		mTitleTv.setText(mCellInfo.title);
		mTitleTv.setTextColor(mCellInfo.textColor);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if (mCellInfo instanceof DynCell)
			mImageView.setImageBitmap(((DynCell) mCellInfo).icon);
		// The span may have changed, so the grid is dealt again for the new side.
		mPhotos.reset();
	}

	@Override
	public void onSizeChange(int oldSize, int newSize) {
		super.onSizeChange(oldSize, newSize);
		mPhotos.reset();
	}

	@Override
	protected void onIconAlphaSet(int alpha) {
		super.onIconAlphaSet(alpha);
		// mPhotos is null until setupViews creates it; the photos share the foreground alpha with
		// the icon.
		if (mPhotos != null) {
			mPhotos.mPaint.setAlpha(alpha);
			mPhotos.invalidate();
		}
	}

	@Override
	protected void onTitlePosChange() {
		placeTitle(mTitleTv);
	}

	@Override
	protected void onTitleEnable() {
		showTitle(mTitleTv);
	}

	/** decodes up to MAX_PHOTOS images of the contacts folder, about 160 px each */
	private void loadPhotos() {
		// Set before any early return, so a missing path or an empty folder still counts as loaded
		// and onStart does not read again; only onRefresh(true) rereads.
		mLoaded = true;
		mPool.clear();
		String dir = BasePath.getDataPath("contacts");
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files == null)
			return;
		BitmapFactory.Options o = new BitmapFactory.Options();
		for (File f : files) {
			if (mPool.size() >= MAX_PHOTOS)
				break;
			if (!f.isFile())
				continue;
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), o);
			// A bounds pass that yields no width means the file is not a decodable image.
			if (o.outWidth <= 0)
				continue;
			o.inJustDecodeBounds = false;
			// The shorter side over 160 gives the sample size, e.g. 1000 x 800 gives 800 / 160 =
			// 5; small images keep 1.
			o.inSampleSize = Math.max(1, Math.min(o.outWidth, o.outHeight) / 160);
			Bitmap b = BitmapFactory.decodeFile(f.getPath(), o);
			if (b != null)
				mPool.add(b);
		}
	}

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			// A run already taken from the queue after onStop does nothing and posts no further
			// run.
			if (!mRunning)
				return;
			mPhotos.changeOne();
			postDelayed(this, STEP);
		}
	};

	@Override
	public void onStart() {
		mStarted = true;
		if (!mLoaded)
			loadPhotos();
		mPhotos.reset();
		// mRunning keeps a second onStart from posting a second chain; with no photos no chain
		// starts.
		if (!mRunning && !mPool.isEmpty()) {
			mRunning = true;
			postDelayed(mStep, STEP);
		}
	}

	@Override
	public void onStop() {
		mStarted = false;
		mRunning = false;
		removeCallbacks(mStep);
	}

	/**
	 * @param fresh true: storage is there, the photos are read again; false: they are dropped
	 */
	@Override
	public void onRefresh(boolean fresh) {
		if (fresh) {
			loadPhotos();
			// Resumes only if the launcher had started the tile.
			if (mStarted && !mRunning && !mPool.isEmpty()) {
				mRunning = true;
				postDelayed(mStep, STEP);
			}
		} else {
			mPool.clear();
			// Marked loaded so onStart does not reread while storage is away.
			mLoaded = true;
			mRunning = false;
			removeCallbacks(mStep);
		}
		mPhotos.reset();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes any pending step so nothing runs on a detached view.
		onStop();
	}

	/** the photo grid, places filled from the pool in turn */
	private class PhotoView extends View {
		final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private Bitmap[] mShown = new Bitmap[0];
		private int mNext;
		private final Rect mSrc = new Rect();
		private final RectF mDst = new RectF();

		PhotoView(Context context) {
			super(context);
		}

		private int side() {
			// Three per side makes nine places, matching MAX_PHOTOS.
			return isOneCell(mCellInfo.spanX, mCellInfo.spanY) ? 1 : 3;
		}

		void reset() {
			int n = side();
			mShown = new Bitmap[n * n];
			mNext = 0;
			if (!mPool.isEmpty())
				for (int i = 0; i < mShown.length; i++)
					mShown[i] = mPool.get(mNext++ % mPool.size());
			mImageView.setVisibility(mPool.isEmpty() ? View.VISIBLE : View.INVISIBLE);
			invalidate();
		}

		void changeOne() {
			if (mPool.isEmpty() || mShown.length == 0)
				return;
			// Continues the round robin into a random place; after the reset above the next photo
			// is 9 % 4 = 1.
			mShown[mRandom.nextInt(mShown.length)] = mPool.get(mNext++ % mPool.size());
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int n = side();
			float cw = getWidth() / (float) n, ch = getHeight() / (float) n;
			for (int i = 0; i < mShown.length; i++) {
				Bitmap b = mShown[i];
				if (b == null || b.isRecycled())
					continue;
				// centre square of the photo
				int s = Math.min(b.getWidth(), b.getHeight());
				int sx = (b.getWidth() - s) / 2, sy = (b.getHeight() - s) / 2;
				mSrc.set(sx, sy, sx + s, sy + s);
				// Row-major places: with n = 3, i = 4 is column 1, row 1.
				float x = (i % n) * cw, y = (i / n) * ch;
				mDst.set(x, y, x + cw, y + ch);
				canvas.drawBitmap(b, mSrc, mDst, mPaint);
			}
		}
	}
}
