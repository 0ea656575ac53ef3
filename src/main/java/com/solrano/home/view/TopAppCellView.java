/*
 * Shows app icons from the TopAppCell icon list in a grid of IconItem views that swap over time
 * through a Handler loop. initViews reads the icon list once. It then either shows the base image,
 * when there are no icons and the cell is larger than 1x1, or builds the grid and starts the loop.
 * Each message toggles items and reposts itself while mCount is nonzero. onStart sets mCount to 1
 * and restarts the loop if it is idle, while onStop and detaching set it to 0 so the next message
 * ends the loop. getImageBitmap cycles through the icons with an index that all items share.
 */
package com.solrano.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.bean.TopAppCell;

import java.util.ArrayList;
import java.util.Random;

public class TopAppCellView extends SimpleCellView implements DynamicCell {
	private ArrayList<Bitmap> mIconList;
	private int mIconCount;
	private AnimHandler mHandler;
	private Bitmap mDefBitmap;
	private ArrayList<IconItem> mIconItemList;
	private Context mContext;
	private LinearLayout mRootView;

	private int mSpanX;
	private int mSpanY;
	private int countX;
	private int countY;
	private int itemCount;
	/**
	 * True while a loop message is pending; it prevents onStart or a rebuild from starting a
	 * second loop.
	 */
	private boolean mIsPlaying;
	/**
	 * 1 keeps the loop going, 0 makes the next message stop it; it is checked both on entry and
	 * before reposting.
	 */
	private int mCount;
	/**
	 * Position of the next icon to show, shared by every item and reset to 0 whenever the grid is
	 * rebuilt.
	 */
	private int mAnimIndex = 0;
	/**
	 * Kept so onSizeChange can reapply the background after rebuilding the grid.
	 */
	private int mBgColor;

	public TopAppCellView(Context context, ItemCell info) {
		super(context, info);
		setProperyFlag(1, 1);
	}

	@Override
	protected int getDrawAlpha() {
		return mFGAlpha;
	}

	@Override
	public void onBackColorSet(int color) {
		mBgColor = color;
		super.onBackColorSet(color);
	}

	@Override
	public void onSizeChange(int oldSize, int newSize) {
		if (oldSize != newSize) {
			initViews(true);
			setBackgroundColor(mBgColor);
		}
		super.onSizeChange(oldSize, newSize);
	}

	@Override
	public void onStart() {
		mCount = 1;
		if (!mIsPlaying) {
			playAnimation();
		}
	}

	@Override
	public void onStop() {
		mCount = 0;
		// For a single-item cell, the grow/shrink animation runs on this whole view, so it is
		// cleared here.
		if (itemCount == 1)
			clearAnimation();
	}

	@Override
	public void onRefresh(boolean isActive) {

	}

	@Override
	protected void setupViews() {
		super.setupViews();
		initViews(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onStop();
	}

	private void initViews(boolean isChange) {
		mContext = getContext();
		mAnimIndex = 0;
		mSpanX = ((TopAppCell) mCellInfo).spanX;
		mSpanY = ((TopAppCell) mCellInfo).spanY;
		if (mHandler == null) {
			mHandler = new AnimHandler();
		}
		if (isChange) {
			// The old grid must be removed before rebuilding, or both grids would stay attached.
			removeView(mRootView);
			mRootView = null;
		}
		// loadIcon is a no-op once mIconCount is nonzero, so the icon list is read only until it
		// proves non-empty.
		loadIcon();
		// A 1x1 cell with no icons still builds a one-item grid, which later shows the default
		// bitmap from getImageBitmap.
		if (mIconCount == 0 && mSpanX * mSpanY != 1) {
			mImageView.setVisibility(View.VISIBLE);
			mAlpahLayout.setVisibility(View.VISIBLE);
			clearAnimation();
		} else {
			mImageView.setVisibility(View.GONE);
			mAlpahLayout.setVisibility(View.GONE);
			createAppWithItem();
		}
	}

	// 创建排列项
	private void createAppWithItem() {
		// Each full pair of span units gives 3 columns and a leftover unit gives 2: span 1 gives
		// 2, span 2 gives 3, span 3 gives 5 and span 4 gives 6.
		countX = mSpanX / 2 * 3 + mSpanX % 2 * 2;
		countY = mSpanY / 2 * 3 + mSpanY % 2 * 2;
		// 1*1 时只显示一个
		if (mSpanX == 1 && mSpanY == 1) {
			countX = 1;
			countY = 1;
		} 
		itemCount = countX * countY;
		mIconItemList = new ArrayList<IconItem>();
		for (int i = 0; i < itemCount; i++) {
			IconItem item = new IconItem(mContext);
			item.isDisplay = false;
			item.setBitmap(null, false);
			mIconItemList.add(item);
		}

		mRootView = new LinearLayout(mContext);
		mRootView.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < countY; i++) {
			LinearLayout linear = new LinearLayout(mContext);
			linear.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			linear.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < countX; j++) {
				// Items are stored row-major, so row i, column j is at index countX * i + j.
				IconItem item = mIconItemList.get(countX * i + j);
				item.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
				linear.addView(mIconItemList.get(countX * i + j));
			}
			mRootView.addView(linear);
		}

		// Inserted at index 0 so the grid sits beneath the view's other children.
		addView(mRootView, 0);
		if (itemCount > 1)
			mAlpahLayout.setVisibility(View.VISIBLE);
		if (!mIsPlaying) {
			playAnimation();
		}
	}

	private void playAnimation() {
		playAnimationDelayed(0);
	}


	private void playAnimationDelayed(int delayMillis) {
		mIsPlaying = true;
		mCount = 1;
		mHandler.sendEmptyMessageDelayed(0, delayMillis);
	}

	@SuppressLint("HandlerLeak")
	private class AnimHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A removed grid or a stop request ends the loop without reposting.
			if (mRootView == null || mCount == 0) {
				mIsPlaying = false;
				return;
			}

			IconItem Only = null;
			// With one item, showing loads the next icon and grows the whole cell; hiding only
			// plays the shrink animation and leaves the bitmap in place.
			if (itemCount == 1) {
				LinearLayout layout = (LinearLayout) mRootView.getChildAt(0);
				IconItem item = (IconItem) layout.getChildAt(0);
				Only = item;
				if (item.isDisplay) {
					item.isDisplay = false;
					Animation anim = AnimationUtils.loadAnimation(mContext,
							R.anim.big_to_small);
					TopAppCellView.this.startAnimation(anim);
				} else {
					item.isDisplay = true;
					Bitmap bit = getImageBitmap();
					item.setBitmap(bit, false);
					Animation anim = AnimationUtils.loadAnimation(mContext,
							R.anim.small_to_big);
					TopAppCellView.this.startAnimation(anim);
				}
			} else {
				// With several items, one random column in each row toggles between a fading-in
				// icon and empty.
				for (int i = 0; i < mRootView.getChildCount(); i++) {

					LinearLayout layout = (LinearLayout) mRootView
							.getChildAt(i);
					IconItem item = (IconItem) layout
							.getChildAt(getRandom(countX));
					if (item.isDisplay) {
						item.isDisplay = false;
						item.setBitmap(null, true);

					} else {
						item.isDisplay = true;
						Bitmap bit = getImageBitmap();
						item.setBitmap(bit, true);
					}
					if (itemCount == 1) {
						Only = item;
					}
				}
			}
			// Grids wait 2500 ms. A single item that was just hidden waits 300 ms so the next icon
			// follows quickly, and one that was just shown waits (20 + 0..19) * 100, which is 2000
			// to 3900 ms.
			int time = 2500;
			if (Only != null && Only.isDisplay == false) {
				time = 300;
			} else if (itemCount == 1) {
				time = (20 + getRandom(20)) * 100;
			}
			if (mCount != 0) {
				mIsPlaying = true;
				mHandler.sendEmptyMessageDelayed(0, time);
			} else {
				// When stopping with the single item hidden, the next icon is set without
				// animation so the cell is not left empty.
				if (Only != null && itemCount == 1 && Only.isDisplay == false) {
					Only.clearAnimation();
					Only.isDisplay = true;
					Bitmap bit = getImageBitmap();
					Only.setBitmap(bit, false);
				}
				mIsPlaying = false;
			}

		}
	}

	class IconItem extends ImageView {
		boolean isDisplay = false;

		public IconItem(Context context) {
			super(context);
			// Padding is 20 px, or 30 px when the screen's smaller dimension exceeds 720 px.
			int scal = 20;
			if (AnallApp.getInstance().getScreen().getMinPix() > 720)
				scal = 30;
			setScaleType(ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT, 1);
			setLayoutParams(lp);
			setPadding(scal, scal, scal, scal);
		}

		void setBitmap(Bitmap bit, boolean animation) {
			Animation anim;
			// Clearing with animation empties the image only when the out-animation ends; a 1x1
			// grid uses the scale animations, larger grids use alpha.
			if (bit == null) {
				if (animation) {
					if (countX == 1 && countY == 1)
						anim = AnimationUtils.loadAnimation(mContext,
								R.anim.big_to_small);
					else
						anim = AnimationUtils.loadAnimation(mContext,
								R.anim.alpha_out);
					startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							setImageBitmap(null);
						}
					});
				} else {
					setImageBitmap(null);
				}
			} else {
				setImageBitmap(bit);
				if (animation) {
					if (countX == 1 && countY == 1)
						anim = AnimationUtils.loadAnimation(mContext,
								R.anim.small_to_big);
					else
						anim = AnimationUtils.loadAnimation(mContext,
								R.anim.alpha_in);
					startAnimation(anim);
				}
			}
		}
	}

	private Bitmap getImageBitmap() {
		Bitmap bitmap = null;
		// With no icons, the default comes from the cell's own icon or the market_2 drawable, and
		// stays null if decoding runs out of memory; only a single-item grid receives it.
		if (mIconCount == 0) {
			mDefBitmap = null;
			if (((TopAppCell) mCellInfo).icon == null) {
				Drawable d;
				try {
					d = mContext.getResources()
							.getDrawable(R.drawable.market_2);
					BitmapDrawable bd = (BitmapDrawable) d;
					mDefBitmap = bd.getBitmap();
				} catch (OutOfMemoryError e) {
				}
			} else {
				mDefBitmap = ((TopAppCell) mCellInfo).icon;
			}
			if (itemCount == 1)
				bitmap = mDefBitmap;
		} else {
			// The index wraps to 0 past the end, so three icons are returned in the order 0, 1, 2,
			// 0 and so on.
			if (mAnimIndex < ((TopAppCell) mCellInfo).getIconList().size()) {
				bitmap = mIconList.get(mAnimIndex);
			} else {
				mAnimIndex = 0;
				bitmap = mIconList.get(mAnimIndex);
			}
			mAnimIndex++;
		}
		return bitmap;
	}

	private int getRandom(int factor) {
		if (factor == 0)
			return 0;
		// The remainder lies between -(factor-1) and factor-1, so its absolute value gives 0 to
		// factor-1; a factor of 0 returns 0 to avoid dividing by zero.
		return Math.abs(new Random().nextInt() % factor);
	}

	private void loadIcon() {
		if (mIconCount != 0)
			return;
		mIconList = ((TopAppCell) mCellInfo).getIconList();
		mIconCount = mIconList.size();
	}
}
