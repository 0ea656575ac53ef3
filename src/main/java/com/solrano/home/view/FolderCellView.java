package com.solrano.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrano.home.bean.AppCell;
import com.solrano.home.bean.FolderCell;
import com.solrano.home.bean.ItemCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹磁贴: a grid of the icons of the apps in the folder (2 x 2 on a 1x1 tile, 3 x 3 on larger
 * ones) above the title; an empty folder shows the folder icon.
 */
public class FolderCellView extends CellView implements DynamicCell {
	private TextView mTitleTv;
	private ThumbView mThumbs;

	public FolderCellView(Context context, ItemCell info) {
		super(context, info);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		mThumbs = new ThumbView(getContext());
		addView(mThumbs, 1, new FrameLayout.LayoutParams(CellLayoutParams.MATCH_PARENT,
				CellLayoutParams.MATCH_PARENT));
		mTitleTv = addTitleView();
		onConfigChange(mCellInfo);
	}

	@Override
	public void onConfigChange(ItemCell item) {
		super.onConfigChange(item);
		mTitleTv.setText(mCellInfo.title);
		mTitleTv.setTextColor(mCellInfo.textColor);
		mImageView.setImageBitmap(((AppCell) mCellInfo).icon);
		refreshThumbs();
	}

	/** takes the current children of the folder */
	private void refreshThumbs() {
		List<Bitmap> icons = new ArrayList<Bitmap>();
		if (mCellInfo instanceof FolderCell) {
			for (AppCell ac : ((FolderCell) mCellInfo).contains) {
				if (ac.icon != null && !ac.icon.isRecycled())
					icons.add(ac.icon);
			}
		}
		mThumbs.mIcons = icons;
		mImageView.setVisibility(icons.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		mThumbs.invalidate();
	}

	@Override
	public void styleChanged() {
		super.styleChanged();
		refreshThumbs();
	}

	@Override
	public void onSizeChange(int oldSize, int newSize) {
		super.onSizeChange(oldSize, newSize);
		mThumbs.invalidate();
	}

	@Override
	protected void onIconAlphaSet(int alpha) {
		super.onIconAlphaSet(alpha);
		if (mThumbs != null) {
			mThumbs.mPaint.setAlpha(alpha);
			mThumbs.invalidate();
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

	/** the folder's apps may have changed while the desktop was away */
	@Override
	public void onStart() {
		refreshThumbs();
	}

	/** static content: nothing runs */
	@Override
	public void onStop() {
	}

	@Override
	public void onRefresh(boolean fresh) {
		refreshThumbs();
	}

	/** draws the icons in a square grid centred in the tile, above the title line */
	private class ThumbView extends View {
		List<Bitmap> mIcons = new ArrayList<Bitmap>();
		final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Rect mSrc = new Rect();
		private final RectF mDst = new RectF();

		ThumbView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mIcons.isEmpty())
				return;
			int n = isOneCell(mCellInfo.spanX, mCellInfo.spanY) ? 2 : 3;
			float w = getWidth(), h = getHeight();
			// leave the bottom sixth to the title
			float side = Math.min(w, h * 5 / 6) * 0.8f;
			float gap = side / (n * 8);
			float cell = (side - gap * (n - 1)) / n;
			float left = (w - side) / 2, top = (h * 5 / 6 - side) / 2;
			for (int i = 0; i < mIcons.size() && i < n * n; i++) {
				Bitmap b = mIcons.get(i);
				float x = left + (i % n) * (cell + gap), y = top + (i / n) * (cell + gap);
				mSrc.set(0, 0, b.getWidth(), b.getHeight());
				mDst.set(x, y, x + cell, y + cell);
				canvas.drawBitmap(b, mSrc, mDst, mPaint);
			}
		}
	}
}
