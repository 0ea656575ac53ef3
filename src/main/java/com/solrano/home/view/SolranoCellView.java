/*
 * Builds a 1x1 launcher cell that hides the base image and overlays a grid of IconItem views,
 * countY rows by countX columns and currently one item. A handler then reschedules itself to
 * animate the cell. With one item, each tick alternates between loading the next of up to two
 * asset bitmaps and growing the whole cell, and shrinking the cell. mCount is the run flag:
 * onStart sets it to 1, and onStop or detaching sets it to 0 so the next pending tick ends the
 * chain. mIsPlaying keeps a second chain from starting.
 */
package com.solrano.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrano.home.R;
import com.solrano.home.bean.AppCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.util.BitmapCache;

import java.util.ArrayList;
import java.util.Random;

public class SolranoCellView extends SimpleCellView implements DynamicCell {
	private Context mContext;
	private int screenWidth;
	private int screenHeight;
	private AnimHandler mHandler;

	private ArrayList<Bitmap> mIconList;
	private int mCount;

	private int mBgColor;

	private boolean mIsPlaying;

	private int mIndex;

	private int itemCount;
	private int countX;
	private int countY;
	private ArrayList<IconItem> mIconItemList;
	private LinearLayout mRootView;

	public SolranoCellView(Context context, ItemCell info) {
		super(context, info);
		setProperyFlag(1, 1);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	protected int getDrawAlpha() {
		return mFGAlpha;
	}

	@Override
	public void onBackColorSet(int color) {
		this.mBgColor = color;
		super.onBackColorSet(color);
	}

	@Override
	public void onSizeChange(int oldSize, int newSize) {
		// The overlay is rebuilt only when the size really changes. The background is restored
		// from the color saved in onBackColorSet.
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
		mIndex = 0;
		clearAnimation();
	}

	@Override
	public void onRefresh(boolean show) {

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

	private void initViews(boolean isOnSizeChange) {
		mContext = getContext();
		if (mHandler == null) {
			mHandler = new AnimHandler();
		}
		
		if (isOnSizeChange) {
			// Removes the old overlay so only one root view is ever attached.
			removeView(mRootView);
			mRootView = null;
		}
		setIconList();
		
		// Hides the base class's image and overlay layouts so only the icon grid shows; the
		// overlay is shown again only when there is more than one item.
		mImageView.setVisibility(View.GONE);
		mAlpahLayout.setVisibility(View.GONE);
		
		createAppWithItem();
	}

	/**
	 * The list may end up with zero, one or two bitmaps, because any bitmap that fails to load is
	 * skipped.
	 */
	private void setIconList() {
		mIconList = new ArrayList<Bitmap>(2);
		Bitmap mBitmap = getBitmap("solrano/solrano01.png");
		if (mBitmap != null) {
			mIconList.add(mBitmap);
		}

		mBitmap = getBitmap("solrano/solrano02.png");
		if (mBitmap != null) {
			mIconList.add(mBitmap);
		}

	}

	private Bitmap getBitmap(String name) {
		Bitmap mBitmap = BitmapCache.getBitmapAssert(mContext,
				"AnallLauncher", name, screenWidth, screenHeight, 0);
		// Tries the load a second time when the first result is null or recycled.
		if (mBitmap == null || mBitmap.isRecycled()) {
			mBitmap = BitmapCache.getBitmapAssert(mContext,
					"AnallLauncher", name, screenWidth, screenHeight, 0);
		}
		return mBitmap;
	}

	private void createAppWithItem() {
		countX = 1;
		countY = 1;
		itemCount = countX * countY;
		mIconItemList = new ArrayList<SolranoCellView.IconItem>();
		IconItem item = null;
		for (int i = 0; i < itemCount; i++) {
			item = new IconItem(mContext);
			item.isDisplay = false;
			item.setBitmap(null, false);
			mIconItemList.add(item);
		}

		mRootView = new LinearLayout(mContext);
		mRootView.setOrientation(LinearLayout.VERTICAL);

		IconItem iconItem;
		for (int i = 0; i < countY; i++) {
			LinearLayout mLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
			mLayout.setLayoutParams(params1);
			mLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < countX; j++) {
				// Items are stored row by row; for example, with three columns, row 1 column 2 is
				// index 5.
				iconItem = mIconItemList.get(countX * i + j);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				iconItem.setLayoutParams(params2);
				mLayout.addView((mIconItemList.get(countX * i + j)));
			}
			mRootView.addView(mLayout);
		}
		// Inserting at index 0 draws the overlay before the base class's other children.
		addView(mRootView, 0);
		if (itemCount > 1) {
			mAlpahLayout.setVisibility(View.VISIBLE);
		}
		
		// Starting only when no chain is running avoids posting two parallel message loops.
		if (!mIsPlaying) {
			playAnimation();
		}
	}

	private void playAnimation() {
		playAnimationDelayed(0);
	}

	private void playAnimationDelayed(int delay) {
		mIsPlaying = true;
		mCount = 1;
		mHandler.sendEmptyMessageDelayed(0, delay);
	}

	private Bitmap getImageBitmap() {
		Bitmap mbitmap = null;
		if (mIconList != null) {
			// The index alternates between 0 and 1. getBitmapFromList falls back to 0 when only
			// one bitmap exists, and the cell's app icon is used when none exist.
			int ix = mIndex % 2;
			mbitmap = getBitmapFromList(ix);
			if (mbitmap == null || mbitmap.isRecycled()) {
				// A recycled bitmap triggers a reload of the whole list before the same index is
				// tried again.
				this.setIconList();
				mbitmap = getBitmapFromList(ix);
			}
			mIndex++;
		}
		if (mbitmap == null) {
			mbitmap = ((AppCell) (mCellInfo)).icon;
		}
		return mbitmap;
	}

	private Bitmap getBitmapFromList(int ix) {
		Bitmap mBitmap = null;
		if (mIconList.size() > 0) {
			if (ix > mIconList.size() - 1) {
				ix = 0;
			}
			mBitmap = mIconList.get(ix);
		}
		return mBitmap;
	}

	private int getRandom(int n) {
		int j;
		if (n == 0) {
			j = 0;
		} else {
			// The remainder can be negative, so the absolute value gives a result from 0 to n-1.
			j = new Random().nextInt() % n;
			j = Math.abs(j);
		}
		return j;
	}

	@SuppressLint("HandlerLeak")
	private class AnimHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A cleared overlay or a zero run flag ends the chain without rescheduling.
			if (mRootView == null || mCount == 0) {
				mIsPlaying = false;
				return;
			}
			IconItem Only = null;
			if (itemCount == 1) {
				LinearLayout eachRow = ((LinearLayout) mRootView.getChildAt(0));
				IconItem vf = (IconItem) eachRow.getChildAt(0);
				Only = vf;
				if (vf.isDisplay) {
					vf.isDisplay = false;
					Animation mAnim = AnimationUtils.loadAnimation(mContext,
							R.anim.big_to_small);
					// The shrink and grow animations are started on the whole cell, not on the
					// item.
					startAnimation(mAnim);
				} else {
					vf.isDisplay = true;
					Bitmap mBitmap = getImageBitmap();
					vf.setBitmap(mBitmap, false);
					Animation mAnim = AnimationUtils.loadAnimation(mContext,
							R.anim.small_to_big);
					startAnimation(mAnim);
				}
			}else {
				for (int i = 0; i < mRootView.getChildCount(); i++) {
					LinearLayout eachRow = ((LinearLayout) mRootView.getChildAt(i));
					// With several items, one random column per row is toggled between shown and
					// hidden.
					IconItem vf = (IconItem) eachRow.getChildAt(getRandom(countX));
					if (vf.isDisplay) {
						vf.isDisplay = false;
						vf.setBitmap(null, true);
					} else {
						vf.isDisplay = true;
						Bitmap mBitmap = getImageBitmap();
						vf.setBitmap(mBitmap, true);
					}
					if (itemCount == 1) {
						Only = vf;
					}
				}
			}
			// Multi-item ticks wait 2.5 s. A single item waits 300 ms after hiding, or 2000 to
			// 3900 ms after showing.
			int delay = 2500;
			if (Only != null && Only.isDisplay == false) {
				delay = 300;
			} else if (itemCount == 1) {
				delay = (20 + getRandom(20)) * 100;
			}
			if (mCount != 0) {
				mIsPlaying = true;
				mHandler.sendEmptyMessageDelayed(0, delay);
			} else {
				// 退出之前，显示唯一的Item
				if (Only != null && itemCount == 1 && Only.isDisplay == false) {
					Bitmap mBitmap;
					Only.clearAnimation();
					Only.isDisplay = true;
					mBitmap = getImageBitmap();
					Only.setBitmap(mBitmap, false);
				}
				mIsPlaying = false;
			}

		}

	}

	class IconItem extends MyImageView {
		/**
		 * Records whether the item currently holds a bitmap, so the next tick knows to hide it
		 * rather than show a new one.
		 */
		boolean isDisplay;

		public IconItem(Context ctx) {
			super(ctx);			
			isDisplay = false;
			this.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,1);
			this.setLayoutParams(params);
			this.setPadding(10, 10, 10, 10);
		}

		void setBitmap(Bitmap mBitmap, boolean start) {
			if (mBitmap == null) {
				// When animating, the bitmap is cleared only after the shrink finishes, so it
				// stays on screen while shrinking.
				if (start) {
					Animation mAnim = AnimationUtils.loadAnimation(SolranoCellView.this.mContext,
							R.anim.big_to_small);
					startAnimation(mAnim);
					mAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							setImageBitmap(null);
						}
					});
				}else{
					setImageBitmap(null);
				}
			} else {
				setImageBitmap(mBitmap);
				// A new bitmap is set at once; the shrink animation plays only when start is true.
				if (start) {
					Animation mAnim = AnimationUtils.loadAnimation(SolranoCellView.this.mContext,
							R.anim.big_to_small);
					startAnimation(mAnim);
				}
			}
		}

	}
}
