/*
 * A home-screen tile that shows one icon bitmap when it is one span wide, and at wider sizes
 * cycles folder pictures through two stacked ImageViews that slide vertically. onSizeChange loads
 * the first two pictures and posts mAnimaRunnable; each run calls moveToNext, which either starts
 * a slow pan or swaps frames through nextFrame, and mAnimaListener chains the follow-up pan when
 * an animation ends. onMeasure builds the TranslateAnimations from the measured size, and
 * moveToNext does nothing until that has set mSmoothAnima. isRunning and mShowCount are shared by
 * the runnable, the listener, onStart and onStop.
 */
package com.solrano.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.bean.DynCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.util.DynTileManager;

public class GalleryCellView extends CellView implements DynamicCell {

	static final float SCROLL_DETAL = 0.3f;
	/**
	 * Set by ensurePath and cleared by onRefresh(false); while it is empty setImage loads nothing
	 * and returns false.
	 */
	String filePath = null;
	private TextView mTitleTv;
	/**
	 * Frame 0 is the inherited mImageView reused, frame 1 is a view added at child index 1; stays
	 * null until the tile is first made wider than one span.
	 */
	private ImageView[] mAnimaViews;
	private Animation mSmoothAnima, mSmoothEnd, mSmoothStart, mInAnima,
			mOutAnima;
	/**
	 * mShowIndex is the next picture index, mShowCount counts down runnable posts from 4, and
	 * mShowTotall is the folder's picture count, with 0 meaning none or unknown.
	 */
	private int mShowIndex = 0, mShowCount = 4, mShowTotall = 0;
	private ImageView overScrollImage;
	private boolean isRunning;

	public GalleryCellView(Context context, ItemCell cell) {
		super(context, cell);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		createViewFromSize(mCellInfo.spanX);
		addAlphaLayout();
		Context context = getContext();
		mTitleTv = new TextView(context);
		mTitleTv.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		// 设置文字默认距离边界占比6像素
		final int titlePs = (int) ViewHelper.getDimension(context, 6);
		mTitleTv.setPadding(titlePs, 0, titlePs, titlePs / 2);
		mAlpahLayout.addView(mTitleTv, new FrameLayout.LayoutParams(
				CellLayoutParams.MATCH_PARENT, CellLayoutParams.MATCH_PARENT));
		onConfigChange(mCellInfo);
	}

	private void createViewFromSize(int spanX) {
		final Context context = getContext();
		if (overScrollImage == null) {
			overScrollImage = new ImageView(context);
			overScrollImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			overScrollImage.setVisibility(View.INVISIBLE);
			addView(overScrollImage, new FrameLayout.LayoutParams(
					CellLayoutParams.MATCH_PARENT, CellLayoutParams.MATCH_PARENT));
		}
		// Static picture shown in place of both frames while setOverScroll(true) is in effect.
		overScrollImage.setBackgroundResource(getDefaultRes(1));
		try {
			// Span 1 stops the cycle and restores mImageView as a plain icon with zero margins;
			// wider spans turn mImageView into frame 0 filling the tile. Any error, including
			// OutOfMemoryError, is swallowed and leaves the views as far as they got.
			if (spanX == 1) {
				if (mAnimaViews != null) {
					removeCallbacks(mAnimaRunnable);
					mAnimaViews[0].clearAnimation();
					mAnimaViews[1].clearAnimation();
					mAnimaViews[0].setVisibility(View.VISIBLE);
					mAnimaViews[1].setVisibility(View.INVISIBLE);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImageView
							.getLayoutParams();
					lp.bottomMargin = 0;
					lp.topMargin = 0;
				}
				mImageView.setImageBitmap(((DynCell) mCellInfo).icon);
				setImageParams(mImageView);
			} else {
				if (mAnimaViews == null) {
					mAnimaViews = new ImageView[2];
					final ImageView view = mImageView;
					view.setPadding(0, 0, 0, 0);
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
					view.setImageResource(getDefaultRes(1));
					view.setLayoutParams(new FrameLayout.LayoutParams(
							CellLayoutParams.MATCH_PARENT,
							CellLayoutParams.MATCH_PARENT));
					mAnimaViews[0] = view;
					ImageView animaView = new ImageView(context);
					animaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mAnimaViews[1] = animaView;
					animaView.setImageResource(getDefaultRes(2));
					addView(animaView, 1, new FrameLayout.LayoutParams(
							CellLayoutParams.MATCH_PARENT,
							CellLayoutParams.MATCH_PARENT));
					mAnimaViews[0].setVisibility(View.INVISIBLE);
				} else {
					// On a later widening, frame 0 takes a copy of frame 1's layout params, so
					// both frames share the negative margins set in initAnima.
					mAnimaViews[1].setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							mAnimaViews[1].getLayoutParams());
					mAnimaViews[0].setLayoutParams(lp);
					mAnimaViews[0].setPadding(0, 0, 0, 0);
					mAnimaViews[0].setScaleType(ImageView.ScaleType.CENTER_CROP);
					mAnimaViews[0].setImageResource(getDefaultRes(1));
				}
				mShowIndex = 0;
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfigChange(ItemCell item) {
		super.onConfigChange(item);
		mTitleTv.setTextColor(mCellInfo.textColor);
		mTitleTv.setText(mCellInfo.title);
		if (mCellInfo.spanX == 1) {
			setImageParams(mImageView);
			mImageView.setImageBitmap(((DynCell) mCellInfo).icon);
		}
	}

	private void initAnima(boolean changed, int w, int h) {
		if (mAnimaViews != null && mCellInfo.spanX != 1) {
			// Both frames are made taller by detal above and below, so moving by up to ±detal pans
			// the picture without showing a gap.
			final int detal = computeDetal(w, h) / 2;
			if (changed || mSmoothAnima == null) {
				mSmoothAnima = new TranslateAnimation(0, 0, detal, -detal);
				mSmoothAnima.setDuration(3000);
				mSmoothAnima.setFillAfter(true);
				mSmoothStart = new TranslateAnimation(0, 0, 0, -detal);
				mSmoothStart.setDuration(3000);
				mSmoothStart.setFillAfter(true);
				mSmoothStart.setAnimationListener(mAnimaListener);
				mSmoothEnd = new TranslateAnimation(0, 0, detal, 0);
				mSmoothEnd.setDuration(3000);
				mSmoothEnd.setFillAfter(true);
				// Out moves the old frame up by a whole tile height; In brings the new frame from
				// below to +detal, where mSmoothAnima or mSmoothEnd then continues from.
				mOutAnima = new TranslateAnimation(0, 0, -detal, -h - detal);
				mInAnima = new TranslateAnimation(0, 0, h + detal, detal);
				mOutAnima.setDuration(500);
				mInAnima.setDuration(500);
				// Only mSmoothStart and mInAnima report to mAnimaListener; the other animations
				// end silently.
				mInAnima.setAnimationListener(mAnimaListener);
				mInAnima.setFillAfter(true);
			}
			for (ImageView view : mAnimaViews) {
				if (view != null) {
					FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) view
							.getLayoutParams();
					if (fl != null) {
						fl.gravity = Gravity.TOP | Gravity.LEFT;
						fl.topMargin = -detal;
						fl.bottomMargin = -detal;
					}
				}
			}
		}
	}

	@Override
	protected void onTitlePosChange() {
		super.onTitlePosChange();
		// 大图文字停靠位置多了一个下面
		final int g = mCellInfo.getTextGravity();
		mTitleTv.setGravity(getGravity(g) | Gravity.BOTTOM);
	}

	@Override
	protected void onIconAlphaSet(int alpha) {
		super.onIconAlphaSet(alpha);
		// When the tile is wide mImageView is frame 0, so both frames get the alpha.
		mImageView.setAlpha(alpha);
		if (mAnimaViews != null && mAnimaViews.length > 1
				&& mAnimaViews[1] != null)
			mAnimaViews[1].setAlpha(alpha);
	}

	@Override
	public void onSizeChange(int oldSize, int newSize) {
		super.onSizeChange(oldSize, newSize);
		// The upper 16 bits of each size value hold the span. Views are rebuilt only when the tile
		// moves to or from span 1.
		final int old = oldSize >> 16, news = newSize >> 16;
		if (old == 1 || news == 1) {
			DynTileManager.getInstance().flush();
			createViewFromSize(news);
			onIconAlphaSet(mFGAlpha);
		}

		if (news > 1) {
			// 当前大小为大图
			ensurePath();
			mShowIndex = 0;
			removeCallbacks(mAnimaRunnable);
			mAnimaViews[0].clearAnimation();
			mAnimaViews[1].clearAnimation();
			try {
				// A picture that cannot be loaded falls back to the packaged default drawables 1
				// and 2.
				if (!setImage(mAnimaViews[0], 0))
					mAnimaViews[0].setImageResource(getDefaultRes(1));
				if (!setImage(mAnimaViews[1], 1))
					mAnimaViews[1].setImageResource(getDefaultRes(2));
			} catch (OutOfMemoryError e) {
			}
			postDelayed(mAnimaRunnable, 200);
		}
	}

	private Runnable mAnimaRunnable = new Runnable() {

		@Override
		public void run() {
			moveToNext();
			if (mShowCount >= 0 && isRunning) {
				postDelayed(this, 8500);
				mShowCount--;
			} else {
				mShowCount = 4;
				isRunning = false;
			}
		}

	};

	private int computeDetal(int w, int h) {
		// 计算图片上下滚动的距离
		return mCellInfo.spanX == 4 ? (int) (w * 0.75f - h) : (w / 2);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the pending run so it does not keep reposting on a detached view.
		onStop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int oldW = getMeasuredWidth(), oldH = getMeasuredHeight();
		final int newW = MeasureSpec.getSize(widthMeasureSpec), newH = MeasureSpec
				.getSize(heightMeasureSpec);
		// Uses the non-short-circuit OR, so a change in either dimension against the last measured
		// size rebuilds the animations.
		initAnima(oldH != newH | oldW != newW, newW, newH);
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}
	}

	private void moveToNext() {
		if (mCellInfo.spanX != 1 && mSmoothAnima != null) {
			try {
				// The two frames alternate by the parity of mShowIndex; 1-show is the frame
				// currently on screen.
				final int show = mShowIndex % 2;
				if (mShowCount == 3) {
					mAnimaViews[1 - show].startAnimation(mSmoothStart);
				} else {
					nextFrame(show);
				}
			} catch (Exception e) {
			}
		}
	}

	private void nextFrame(int show) {
		if (mCellInfo.spanX != 1 && mSmoothAnima != null) {
			mAnimaViews[show].setVisibility(View.VISIBLE);
			// The result is ignored, so with no picture the incoming frame keeps whatever image it
			// already had.
			setImage(mAnimaViews[show], mShowIndex);
			mAnimaViews[1 - show].startAnimation(mOutAnima);
			mAnimaViews[show].startAnimation(mInAnima);
			// Incrementing before the In animation ends means the listener's mShowIndex%2 then
			// picks the frame that just moved out.
			mShowIndex++;
		}
	}

	private void ensureIndexBounds() {
		// Wraps indices, for example with 3 pictures the order is 0, 1, 2, 0; with mShowTotall 0
		// the index grows without wrapping.
		if (mShowTotall > 0) {
			if (mShowIndex >= mShowTotall)
				mShowIndex = 0;
		}
	}

	Animation.AnimationListener mAnimaListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mCellInfo.spanX != 1) {
				if (animation == mSmoothStart)
					nextFrame(mShowIndex % 2);
				else {
					// Hides the frame that moved out. The runnable has already decremented
					// mShowCount by the time this runs, so a value of 0 (after the run at 1) or 4
					// (after a reset) gives the final pan mSmoothEnd, which stops at rest.
					final int show = mShowIndex % 2;
					mAnimaViews[show].clearAnimation();
					mAnimaViews[show].setVisibility(View.GONE);
					if (mShowCount == 4 || mShowCount == 0)
						mAnimaViews[1 - show].startAnimation(mSmoothEnd);
					else
						mAnimaViews[1 - show].startAnimation(mSmoothAnima);
					ensureIndexBounds();
				}
			}
		}

	};

	@Override
	public void onStart() {
		if (!isRunning && mCellInfo.spanX != 1) {
			isRunning = true;
			mShowCount = 4;
			// Resets the countdown and drops any pending run so only one chain of posts exists.
			removeCallbacks(mAnimaRunnable);
			postDelayed(mAnimaRunnable, 100);
		}
	}

	@Override
	public void onStop() {
		if (isRunning) {
			isRunning = false;
			removeCallbacks(mAnimaRunnable);
		}
	}

	@Override
	public void onRefresh(boolean isOrderName) {
		// true reloads the folder path and count; false forgets them so later frames keep their
		// current images.
		if (isOrderName) {
			ensurePath();
		} else {
			filePath = null;
			mShowTotall = 0;
		}
	}

	public boolean isRun() {
		return isRunning;
	}

	private boolean setImage(ImageView iv, int index) {
		boolean show = true;
		Bitmap bt = null;
		if (!TextUtils.isEmpty(filePath)) {
			CellLayoutParams lp = getLayoutParams();
			// Requests a bitmap sized to the tile's layout width and height, with a flag for span
			// 2.
			bt = DynTileManager.getInstance().getGalleryBitmap(index,
					lp.width, lp.height, mCellInfo.spanX == 2);
		}
		if (bt != null)
			iv.setImageBitmap(bt);
		else {
			show = false;
		}
		return show;
	}

	private void setImageParams(ImageView iv) {
		int g = mCellInfo.getImgGravity();
		// Gravity 0 centers with 15 dp padding, shifted up 5 dp when the title shows, except
		// one-cell tiles in a 6-column setting, which use the shared icon padding; 2 fits
		// centered, every other value stretches.
		if (g == 0) {
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			int ps = (int) (ViewHelper.getDimension(getContext(), 15) + 0.5f);
			int bottom = 0;
			if (isTextShow())
				bottom = (int) (ViewHelper.getDimension(getContext(), 5) + 0.5f);
			AnallLauncher luc = AnallApp.getInstance().mLauncher;
			if (luc != null && luc.mSetting.getCellCount() == 6
					&& CellView.isOneCell(mCellInfo.spanX, mCellInfo.spanY)) {
				int defPad = CellView.getIconPadding();
				iv.setPadding(defPad, defPad, defPad, defPad);
			} else {
				iv.setPadding(ps, ps - bottom, ps, ps + bottom);
			}
		} else if (g == 2) {
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setPadding(0, 0, 0, 0);
		} else {
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	protected void setOverScroll(boolean isOver) {
		if (mCellInfo.spanX != 1 && mAnimaViews != null) {
			if (isOver) {
				// Over-scroll stops the cycle and shows the static picture; when it ends the
				// runnable is reposted after 300 ms without resetting mShowCount or isRunning.
				removeCallbacks(mAnimaRunnable);
				mAnimaViews[0].clearAnimation();
				mAnimaViews[1].clearAnimation();
				mAnimaViews[0].setVisibility(View.INVISIBLE);
				mAnimaViews[1].setVisibility(View.INVISIBLE);
				overScrollImage.setVisibility(View.VISIBLE);
			} else {
				postDelayed(mAnimaRunnable, 300);
				mAnimaViews[0].setVisibility(View.VISIBLE);
				overScrollImage.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	protected void onTitleEnable() {
		super.onTitleEnable();
		final boolean show = isTextShow();
		mTitleTv.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void ensurePath() {
		// 初始化相册路径
		filePath = DynTileManager.getInstance().initGalleryPath(getContext());
		// 获取文件夹下的图片个数
		mShowTotall = DynTileManager.initItemImgCount(filePath, true);
	}

	/**
	 * 获取默认图片的资源id，spanX为2时使用g_pic_1，否则使用g_pic_0
	 * 
	 * @param num
	 * @return
	 */
	private int getDefaultRes(int num) {
		// The name is the prefix plus num+1, so num 1 gives "g_pic_02", or "g_pic_12" at span 2,
		// looked up as a drawable.
		String str = "g_pic_0";
		if (mCellInfo.spanX == 2) {
			str = "g_pic_1";
		}
		return ViewHelper.getResourceId(getContext(),
				str + String.valueOf((num + 1)), "drawable");
	}
}
