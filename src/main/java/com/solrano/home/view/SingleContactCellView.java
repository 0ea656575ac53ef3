/*
 * Shows a contact tile that, at one column wide, draws the contact icon with its title over it,
 * and at wider spans swaps in a scrolling column with a title row above the icon that slides
 * vertically in timed steps. Setup, config changes and size changes all go through
 * createViewFromSize, which builds the animated column once and afterwards only resizes and resets
 * it. onStart queues mAnimaRunnable, which starts two animation cycles 16.5 seconds apart. Each
 * cycle waits a random delay, then Span2Delay or Span4Delay plays step 0, and the animation
 * listeners chain steps 1 and 2, each three seconds after the previous step ends. onStop,
 * detaching and resizing cancel queued steps through resetAnimation.
 */
package com.solrano.home.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.R;
import com.solrano.home.bean.DynCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.util.DynTileManager;

import java.util.Random;

/**
 * 单个联系人宏单元View
 */
public class SingleContactCellView extends CellView implements DynamicCell {

	/**
	 * Title shown over the icon in the one-column layout; it sits in mAlpahLayout, so it is hidden
	 * whenever that layout is hidden.
	 */
	private TextView mTitleTv;

	/**
	 * Size taken from the last measure spec that differed from the previous measured size; the
	 * span-2 and span-4 slide distances are computed from these.
	 */
	private int mWidth = 0;
	private int mHeight = 0;

	private LinearLayout mAnimLayout;
	private TextView animText;
	private ImageView animImage;
	/**
	 * Height in pixels of animText inside the animated column; every slide offset subtracts it, so
	 * at offset -animTextHeight the text row sits just above the top and the image starts at the
	 * top edge.
	 */
	private int animTextHeight = 80;
	int mCount = 0;
	/**
	 * Cycles mAnimaRunnable may still start; set back to 2 whenever the sequence ends or is reset.
	 */
	private int mShowCount = 2;
	/**
	 * True from onStart until mAnimaRunnable runs out of cycles or resetAnimation runs; it stops
	 * onStart from queuing a second sequence.
	 */
	private boolean isRunning = false;
	/**
	 * Records that the views were built with an icon, so onConfigChange builds them only the first
	 * time an icon appears.
	 */
	private boolean hasPic = false;

	/**
	 * Spans decoded in onSizeChange; createViewFromSize scales animImage by newSpan / oldSpan, and
	 * skips that while oldSpan is still 0.
	 */
	private int oldSpan;
	private int newSpan;

	private static final int ANIM_STEP1 = 0;
	private static final int ANIM_STEP2 = 1;
	private static final int ANIM_STEP3 = 2;
	private static final int ANIM_COUNT = ANIM_STEP3;

	/**
	 * Each step animation is built on first use and reused, so its distances keep the mWidth and
	 * mHeight of that first call.
	 */
	private Animation span2AnimStep1;
	private Animation span2AnimStep2;
	private Animation span2AnimStep3;

	private Animation span4AnimStep1;
	private Animation span4AnimStep2;
	private Animation span4AnimStep3;

	/**
	 * Single reusable runnables: posting one again with a new index changes the index of any copy
	 * already queued, and one removeCallbacks cancels every queued copy.
	 */
	private Span2Delay span2Delay = new Span2Delay();
	private Span4Delay span4Delay = new Span4Delay();

	public SingleContactCellView(Context context, ItemCell info) {
		super(context, info);
	}

	public SingleContactCellView(Context context) {
		this(context, null);
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		addAlphaLayout();

		// hasPic is set before building so the onConfigChange call at the end of setup does not
		// build the views a second time.
		if (((DynCell) mCellInfo).icon != null)
			hasPic = true;

		createViewFromSize(mCellInfo.spanX);

		Context context = getContext();
		mTitleTv = new TextView(context);
		mTitleTv.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		int TextPadding = (int) ViewHelper
				.getDimension(context, 6.0F);
		mTitleTv.setPadding(TextPadding, 0, TextPadding, TextPadding / 2);
		mAlpahLayout.addView(mTitleTv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Applies title, colours and icon now that mTitleTv exists; onConfigChange uses mTitleTv
		// without a null check.
		onConfigChange(mCellInfo); 
	}

	private void createViewFromSize(int spanX) {
		Context context = getContext();

		// Without an icon nothing is built or changed, so animImage and animText stay null until
		// onConfigChange sees an icon.
		if (((DynCell) mCellInfo).icon != null) {
			// One column: stop and hide the animated column, then show the static icon and title
			// instead.
			if (spanX == 1) {
				if (mAnimLayout != null) {
					mAnimLayout.setVisibility(GONE);
				}
				resetAnimation();

				if (mAnimLayout != null) {
					mAnimLayout.clearAnimation();
				}

				mAlpahLayout.setVisibility(VISIBLE);
				mImageView.setVisibility(VISIBLE);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (mImageView.getLayoutParams());
				lp.bottomMargin = 0;
				lp.topMargin = 0;
				mImageView.setScaleType(ScaleType.FIT_XY);
				mImageView.setImageBitmap(((DynCell) mCellInfo).icon);
			} else {

				// Wider spans: the static image keeps the icon but is hidden, and the animated
				// column shows it instead.
				if (mImageView != null) {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (mImageView
							.getLayoutParams());
					lp.bottomMargin = 0;
					lp.topMargin = 0;
					mImageView.setScaleType(ScaleType.FIT_XY);
					mImageView.setImageBitmap(((DynCell) mCellInfo).icon);
					mImageView.setVisibility(GONE);
				}

				if (mAlpahLayout != null) {
					mAlpahLayout.setVisibility(GONE);
				}

				// Built once: a ScrollView with its scroll bar off, holding a vertical column of
				// animText, animTextHeight pixels tall, above animImage; the translate animations
				// move this column.
				if (mAnimLayout == null) {
					ScrollView sr = new ScrollView(context);
					sr.setVerticalScrollBarEnabled(false);
					addView(sr, new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

					mAnimLayout = new LinearLayout(context);
					mAnimLayout.setOrientation(LinearLayout.VERTICAL);
					sr.addView(mAnimLayout, new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

					animText = new TextView(context);
					animText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
					int TextPadding = (int) ViewHelper.getDimension(context,
							6.0F);
					animText.setPadding(TextPadding, 0, TextPadding,
							TextPadding / 2);
					mAnimLayout.addView(animText, 
							new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, animTextHeight));
					animText.setTextSize(18.0F);
					animText.setVisibility(View.GONE);

					animImage = new ImageView(context);
					animImage.setScaleType(ScaleType.FIT_XY);
					animImage.setImageBitmap(((DynCell) mCellInfo).icon);
					mAnimLayout.addView(animImage, 
							new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
							LayoutParams.MATCH_PARENT));
				} else {
					resetAnimation();

					if (mAnimLayout != null) {
						mAnimLayout.clearAnimation();
					}

					// On a resize, animImage height is the view's current width scaled by the span
					// ratio, e.g. oldSpan 2, newSpan 4 and width 200 give 4 * 200 / 2 = 400
					// pixels.
					if (spanX != 1 && oldSpan != 0) {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) animImage
								.getLayoutParams();
						lp.height = newSpan * getWidth() / oldSpan;
						animImage.setLayoutParams(lp);
					}

				}

				// The text row stays hidden until a step animation starts.
				animText.setVisibility(View.GONE);
				mAnimLayout.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	protected void onIconAlphaSet(int alpha) {
		super.onIconAlphaSet(alpha);
		mImageView.setAlpha(alpha);
		// View.setAlpha takes 0 to 1 and exists only from Honeycomb, so the 0 to 255 value is
		// divided, e.g. 128 gives about 0.5.
		if (mAnimLayout != null
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mAnimLayout.setAlpha(alpha / 255f);
	}

	@Override
	public void onConfigChange(ItemCell item) {
		super.onConfigChange(item);

		// An icon that arrives after setup builds the icon views here, once.
		if (((DynCell) mCellInfo).icon != null && !hasPic) {
			hasPic = true;
			createViewFromSize(mCellInfo.spanX);
		}

		mTitleTv.setTextColor(mCellInfo.textColor);
		// An empty title is replaced with the contacts label and written back into the cell info,
		// so later calls see the label.
		if (mCellInfo.title.equals("")) {
			mCellInfo.title = getResources().getString(R.string.contacts_label);
		}

		mTitleTv.setText(mCellInfo.title);

		// animText exists only after the wide layout has been built.
		if (animText != null) {

			animText.setTextColor(mCellInfo.textColor);
			animText.setText(mCellInfo.title);
		}

		mImageView.setScaleType(ScaleType.FIT_XY);
		mImageView.setImageBitmap(((DynCell) mCellInfo).icon);
		if (animImage != null) {
			animImage.setImageBitmap(((DynCell) mCellInfo).icon);
		}
	}

	@Override
	protected void onTitlePosChange() {
		super.onTitlePosChange();

		mTitleTv.setGravity(getGravity(mCellInfo.getTextGravity())
				| Gravity.BOTTOM);

		if (animText != null) {
			animText.setGravity(getGravity(mCellInfo.getTextGravity())
					| Gravity.BOTTOM);
		}
	}

	@Override
	protected void onTitleEnable() {
		super.onTitleEnable();

		// Only the static title follows this setting; animText keeps its own visibility.
		boolean show = isTextShow();
		mTitleTv.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Called from onMeasure: sizes the static image to the full measured size and makes animImage
	 * as tall as the measured width.
	 */
	private void imgRePotion() {
		if (mImageView != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (mImageView.getLayoutParams());
			lp.width = mWidth;
			lp.height = mHeight;
			mImageView.setLayoutParams(lp);
		}

		if (animImage != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) animImage
					.getLayoutParams();
			lp.height = mWidth;
			animImage.setLayoutParams(lp);
		}

		int spanX = mCellInfo.spanX;
	}

	@Override
	public void onSizeChange(int oldSize, int newSize) {
		super.onSizeChange(oldSize, newSize);

		// spanX is packed into the upper 16 bits of the size value
		int oldSpanX = oldSize >> 16;
		int newSpanX = newSize >> 16;
		// For example a size of 0x00040002 gives span 4.
		oldSpan = oldSpanX;
		newSpan = newSpanX;

		DynTileManager.getInstance().flush();
		// When an icon is set, this rebuilds for the new span and also cancels any queued or
		// running animation through resetAnimation.
		createViewFromSize(mCellInfo.spanX);
		// Reapplies the current foreground alpha so a newly built animated column matches the rest
		// of the cell.
		onIconAlphaSet(mFGAlpha);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The previous measured size is read before super.onMeasure overwrites it; image sizes are
		// recomputed only when the requested spec size differs from it.
		int oW = getMeasuredWidth();
		int oH = getMeasuredHeight();

		int newW = MeasureSpec.getSize(widthMeasureSpec);
		int newH = MeasureSpec.getSize(heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (oW != newW || oH != newH) {
			mWidth = newW;
			mHeight = newH;
			imgRePotion();
		}
	}

	private void startAnimationSpan2(int index) {
		if (animText != null)
			animText.setVisibility(View.VISIBLE);

		TranslateAnimation animTemp;

		switch (index) {
		case ANIM_STEP1:
			if (span2AnimStep1 == null) {
				// Step 0 slides the column from the text row just above the top down to half
				// height, e.g. mHeight 200: from -80 to 20 over 0.8 s.
				animTemp = new TranslateAnimation(0, 0, -animTextHeight,
						mHeight / 2 - animTextHeight);
				animTemp.setDuration(800);
				// fillAfter holds each step's end position until the next step starts from it.
				animTemp.setFillAfter(true);
				animTemp.setAnimationListener(mAnimaListenerSpan2);
				// Type 1 eases out: with the cube-root curve, 12.5% of the time already covers 50%
				// of the distance.
				MyInterpolator i = new MyInterpolator();
				i.setInterpolatorType(1);
				animTemp.setInterpolator(i);

				span2AnimStep1 = animTemp;
			}
			mAnimLayout.startAnimation(span2AnimStep1);
			break;
		case ANIM_STEP2:

			if (span2AnimStep2 == null) {
				// e.g. mHeight 200: from 20 to 120.
				animTemp = new TranslateAnimation(0, 0,
						mHeight / 2 - animTextHeight,
						mHeight - animTextHeight);
				animTemp.setDuration(800);
				animTemp.setFillAfter(true);
				animTemp.setAnimationListener(mAnimaListenerSpan2);
				MyInterpolator i = new MyInterpolator();
				i.setInterpolatorType(1);
				animTemp.setInterpolator(i);

				span2AnimStep2 = animTemp;
			}
			mAnimLayout.startAnimation(span2AnimStep2);
			break;
		case ANIM_STEP3:
			if (span2AnimStep3 == null) {
				// Jumps to fully below (200 for mHeight 200) and slides back to -80 over 1.6 s,
				// ending where step 0 began.
				animTemp = new TranslateAnimation(0, 0, mHeight,
						-animTextHeight);
				animTemp.setDuration(1600);
				animTemp.setFillAfter(true);
				animTemp.setAnimationListener(mAnimaListenerSpan2);
				MyInterpolator i = new MyInterpolator();
				i.setInterpolatorType(1);
				animTemp.setInterpolator(i);

				span2AnimStep3 = animTemp;
			}
			mAnimLayout.startAnimation(span2AnimStep3);
			break;
		}

	}

	private void startAnimationSpan4(int index) {
		if (animText != null)
			animText.setVisibility(View.VISIBLE);

		TranslateAnimation animTemp;

		switch (index) {
		case ANIM_STEP1:
			if (span4AnimStep1 == null) {
				// e.g. mWidth 400 and mHeight 200: from -(400 - 200) / 2 - 80 = -180 to 20 over
				// 1.2 s.
				animTemp = new TranslateAnimation(0, 0,
						-(mWidth - mHeight) / 2 - animTextHeight,
						mHeight / 2 - animTextHeight);
				animTemp.setDuration(1200);
				animTemp.setFillAfter(true);
				animTemp.setAnimationListener(mAnimaListenerSpan4);
				MyInterpolator i = new MyInterpolator();
				i.setInterpolatorType(1);
				animTemp.setInterpolator(i);

				span4AnimStep1 = animTemp;
			}
			mAnimLayout.startAnimation(span4AnimStep1);
			break;
		case ANIM_STEP2:

			if (span4AnimStep2 == null) {
				// e.g. mHeight 200: from 20 back up to -80.
				animTemp = new TranslateAnimation(0, 0,
						mHeight / 2 - animTextHeight,
						-animTextHeight);
				animTemp.setDuration(800);
				animTemp.setFillAfter(true);
				animTemp.setAnimationListener(mAnimaListenerSpan4);
				MyInterpolator i = new MyInterpolator();
				i.setInterpolatorType(1);
				animTemp.setInterpolator(i);

				span4AnimStep2 = animTemp;
			}
			mAnimLayout.startAnimation(span4AnimStep2);
			break;
		case ANIM_STEP3:
			if (span4AnimStep3 == null) {
				// e.g. from -80 to -180 over 4 s at constant speed (type 0), ending where step 0
				// began.
				animTemp = new TranslateAnimation(0, 0, -animTextHeight,
						-(mWidth - mHeight) / 2 - animTextHeight);
				animTemp.setDuration(4000);
				animTemp.setFillAfter(true);
				animTemp.setAnimationListener(mAnimaListenerSpan4);
				MyInterpolator i = new MyInterpolator();
				i.setInterpolatorType(0);
				animTemp.setInterpolator(i);
				span4AnimStep3 = animTemp;
			}
			mAnimLayout.startAnimation(span4AnimStep3);
			break;
		}
	}

	private void startAnimation() {
		if (mAnimLayout != null) {
			mAnimLayout.clearAnimation();
		}
		// Drops any queued step so a new cycle begins from step 0.
		removeCallbacks(span2Delay);
		removeCallbacks(span4Delay);
		if (mCellInfo.spanX == 2) {
			span2Delay.index = 0;
			// Random start delay of 2 to 21 half-seconds, i.e. 1000 to 10500 ms.
			postDelayed(span2Delay, (mRandom.nextInt(20) + 2) * 500);

		} else if (mCellInfo.spanX == 4) {
			span4Delay.index = 0;
			// 1200 to 12600 ms for span 4; any other span starts nothing.
			postDelayed(span4Delay, (mRandom.nextInt(20) + 2) * 600);
		}

	}

	private Random mRandom = new Random();

	@Override
	public void onStart() {
		// Requires the animated column and a span other than 1; isRunning keeps a repeated call
		// from queuing another sequence.
		if (mAnimLayout != null && !isRunning && mCellInfo.spanX != 1) {
			resetAnimation();

			if (mAnimLayout != null) {
				mAnimLayout.clearAnimation();
			}
			// resetAnimation clears isRunning, so it is set only after it.
			isRunning = true;
			this.postDelayed(mAnimaRunnable, 400);
		}

	}

	@Override
	public void onStop() {
		if (isRunning) {
			resetAnimation();

			if (mAnimLayout != null) {
				mAnimLayout.clearAnimation();
			}
		}
		if (mAnimLayout != null) {
			mAnimLayout.clearAnimation();
		}
		// Queued steps are cancelled even when isRunning is already false, because a cycle's steps
		// can still be pending after mAnimaRunnable has finished.
		removeCallbacks(span2Delay);
		removeCallbacks(span4Delay);

	}

	private Runnable mAnimaRunnable = new Runnable() {
		@Override
		public void run() {
			// Trace with mShowCount 2: the runs at 400 ms and 16900 ms each start a cycle and
			// count down to 0; the run at 33400 ms only resets the count and isRunning.
			if (mShowCount > 0) {
				startAnimation();
			}

			if (mShowCount > 0 && isRunning) {
				SingleContactCellView.this.postDelayed(mAnimaRunnable, 16500);
				mShowCount--;
			} else {
				mShowCount = 2;
				isRunning = false;
			}
		}
	};

	private void resetAnimation() {

		// Stops the whole sequence but leaves an in-progress animation on mAnimLayout; callers
		// clear that themselves.
		if (animText != null)
			animText.setVisibility(View.GONE);

		isRunning = false;
		mShowCount = 2;
		removeCallbacks(mAnimaRunnable);
		removeCallbacks(span2Delay);
		removeCallbacks(span4Delay);
	}

	Animation.AnimationListener mAnimaListenerSpan2 = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// clearAnimation (restart or stop) delivers a late end; the layout no longer holds it.
			if (mAnimLayout.getAnimation() != animation)
				return;
			// Each step end queues the next step after 3 s; the end of step 2 queues nothing, so a
			// cycle plays steps 0 to 2 once.
			if (animation == span2AnimStep1) {
				span2Delay.index = 1;
				postDelayed(span2Delay, 3000);
			} else if (animation == span2AnimStep2) {
				span2Delay.index = 2;
				postDelayed(span2Delay, 3000);
			}

		}
	};

	Animation.AnimationListener mAnimaListenerSpan4 = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Same stale-end check as the span-2 listener.
			if (mAnimLayout.getAnimation() != animation)
				return;
			if (animation == span4AnimStep1) {
				span4Delay.index = 1;
				postDelayed(span4Delay, 3000);
			} else if (animation == span4AnimStep2) {
				span4Delay.index = 2;
				postDelayed(span4Delay, 3000);
			}

		}
	};

	/**
	 * Plays the span-2 step named by index; index is written just before each post.
	 */
	class Span2Delay implements Runnable {

		public int index;

		@Override
		public void run() {

			startAnimationSpan2(index);
		}

	}

	class Span4Delay implements Runnable {

		public int index;

		@Override
		public void run() {

			startAnimationSpan4(index);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Cancels queued steps and the running slide so they do not fire after detaching.
		onStop();
	}

	@Override
	public void onRefresh(boolean changed) {

	}

	private void setImageParams(ImageView iv) {
		// Gravity 0 insets the icon by 15 dp on each side, shifted up 5 dp when the title shows
		// (top 10, bottom 20); with a 6-cell grid setting and a one-cell tile every side uses
		// getIconPadding instead. Gravity 2 fits the image without padding; any other value
		// stretches it.
		int gravity = mCellInfo.getImgGravity();
		if (gravity == 0) {
			iv.setScaleType(ScaleType.CENTER_INSIDE);

			int top = (int) (ViewHelper.getDimension(getContext(), 15) + 0.5f);
			int offset = 0;
			if (isTextShow()) {
				offset = (int) (ViewHelper.getDimension(getContext(), 5) + 0.5f);
			}

			AnallLauncher launcher = AnallApp.getInstance().mLauncher;
			if (launcher != null && launcher.mSetting.getCellCount() == 6
					&& isOneCell(mCellInfo.spanX, mCellInfo.spanY)) {
				top = getIconPadding();
				iv.setPadding(top, top, top, top);
			} else
				iv.setPadding(top, top - offset, top, top + offset);
		} else if (gravity == 2) {
			iv.setScaleType(ScaleType.FIT_CENTER);
			iv.setPadding(0, 0, 0, 0);
		} else {
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Linear interpolator that switches to a cube-root curve when the type is 1.
	 */
	class MyInterpolator extends LinearInterpolator {
		private int mInterpolatorType = 0;

		public MyInterpolator() {
		}

		public void setInterpolatorType(int type) {
			mInterpolatorType = type;
		}

		@Override
		public float getInterpolation(float input) {
			// Any type other than 1 stays linear.
			if (mInterpolatorType == 1) {
				return (float) Math.pow(input, 0.3333333432674408);
			} else {
				return super.getInterpolation(input);
			}
		}
	}

}
