/*
 * A lock-screen container that stacks its children vertically and lets the user drag the whole
 * stack up to unlock. Finger moves scroll the view directly. On release, a Scroller driven through
 * computeScroll and a switchable MyInterpolator either finishes the slide, falls back with a
 * bounce, or plays a short tap bounce, while posted runnables call the owning WPLockAct's unLock
 * or step the view home. The first child's measured height, kept in mScreenHeight, decides whether
 * a full slide unlocks or only reveals the lower children. setListenerAct must be called before
 * measuring or updateTime, because both read fields of that activity.
 */
package com.talnotor.screenlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.solrano.home.R;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.Utils;
import com.solrano.home.view.AlphaLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class LockLayout extends ViewGroup{
	/**
	 * Pixel value of 140dp. A release with no more scroll than this is stepped home and bounced,
	 * and the tap bounce runs from this offset.
	 */
	int DEFAULT_DETAL = (int) (140*getResources().getDisplayMetrics().density);
	/**
	 * Upward fling speed in pixels per second (the tracker is computed over 1000 ms). Together
	 * with more than a seventh of the height scrolled, it finishes the slide.
	 */
	final static int SNAP_VELOCITY = 600;
	private AlphaLayout mAlphaLayout;
	private TextView mTime;
	private TextView mPm;
	private TextView mWeek;
	private TextView mDate;
	private SimpleDateFormat mDateFormat;
	
	private WPLockAct mListenAct;
	private VelocityTracker mTraker;
	private Scroller mScroller;
	private MyInterpolator mInterpolater;
	private boolean mBeingDrag;
	private float mLastY;
	/**
	 * Scroll still to undo while mBackRunnable steps the view home.
	 */
	private int mDetal;
	/**
	 * Step number for mBackRunnable. Each step moves count squared pixels, and the counter resets
	 * to 0 once the top is reached.
	 */
	private int count;
	/**
	 * Measured height of the first child. Compared with getHeight(), it tells a single page, where
	 * a slide unlocks, from a taller stack, where a slide stops at the bottom.
	 */
	private int mScreenHeight;
	public float mFirstX;
	public float mFirstY;
	private int mTouchSlop;
	/**
	 * True while the tap bounce runs. A touch down then leaves that animation running instead of
	 * aborting it.
	 */
	private boolean inTap;
	/**
	 * Set by scrollUnlock so that a touch down can cancel the unlock it posted.
	 */
	private boolean scrollToUnlock =false;

	public LockLayout(Context context) {
		super(context);
		initView();
	}

	public LockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		// updateTime splits this text on '#', so index 1 is the month, 2 the day and 3 the HH:mm
		// time.
		mDateFormat = new SimpleDateFormat("yyyy#MM#dd#HH:mm#ss", Locale.SIMPLIFIED_CHINESE);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
    	mInterpolater = new MyInterpolator();
    	mScroller = new Scroller(getContext(),mInterpolater);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTime = (TextView) findViewById(R.id.act_lock_screen_time);
		mPm = (TextView) findViewById(R.id.act_lock_screen_time_pm);
		mWeek = (TextView) findViewById(R.id.act_lock_screen_week);
		mDate = (TextView) findViewById(R.id.act_lock_screen_date);
		// Only an AlphaLayout first child is faded by dispatchDraw. Any other first child leaves
		// mAlphaLayout null, and no fade happens.
		View view = getChildAt(0);
		if(view != null && view instanceof AlphaLayout){
			mAlphaLayout = (AlphaLayout) view;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the widest child and height is the sum of all child heights, with the height
		// spec ignored, because the children are stacked and the view scrolls through them.
		int w = Integer.MIN_VALUE;
		int h = 0;
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			w = Math.max(w, child.getMeasuredWidth());
			h += child.getMeasuredHeight();
			if(i == 0){
				mScreenHeight = child.getMeasuredHeight();
			}
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), h);
		// For this layout the clock scales with the available width. At 1080 px and density 3 it
		// gets 1080 / (3 * 3.6) = 100 sp; below density 2 the divisor uses 4 instead, which gives
		// a smaller size.
		if(mListenAct.mLastLayoutId == R.layout.act_wplock1) {			
			float textsize = 3.6F;
			int width = MeasureSpec.getSize(widthMeasureSpec);
			if (mListenAct.mDensity < 2) {
				textsize = 4F;
			}
			mTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, width / (mListenAct.mDensity * textsize));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed top to bottom at their measured sizes, all at x = 0, so scrolling up
		// by one child's height brings the next child into the first one's place.
		final int count = getChildCount();
		if(count != 0){
			int top = 0;
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				final int childHeight = child.getMeasuredHeight();
				final int childWidth = child.getMeasuredWidth();
				child.layout(0, top, childWidth, top + childHeight);
				top += childHeight;
			}
		}
	}
	
	/**
	 * Refreshes the date, weekday, clock and AM/PM labels. It must run after onFinishInflate and
	 * setListenerAct.
	 */
	public void updateTime(){
		String time = mDateFormat.format(new Date());
		String month = time.split("#")[1];
		String day = time.split("#")[2];
		String ptime = time.split("#")[3];
		Context mContext = getContext();
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so week is 0 for Sunday through 6 for Saturday.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		String mMonth = null;
		String mDay = null;
		String mFormatDate = null;
		String mWeekTime = null;
		// The act_wplock5 layout asks Utils for different strings by adding 100 to each index. For
		// example, March gives 2 + 101 = 103 rather than 3.
		if(mListenAct.mLastLayoutId == R.layout.act_wplock5){
			mMonth = Utils.getMonth(calendar.get(Calendar.MONTH) +101,mContext);
			mDay = Utils.getDay(calendar.get(Calendar.DAY_OF_MONTH)+100,mContext);
			mFormatDate = mMonth + mContext.getString(R.string.month) + mDay + mContext.getString(R.string.day);
			mWeekTime = Utils.getWeek(week+100, mContext);
		}else{
			mMonth = Utils
					.getMonth(calendar.get(Calendar.MONTH) + 1, mContext);
			mDay = Utils.getDay(calendar.get(Calendar.DAY_OF_MONTH), mContext);
			mFormatDate = mMonth + mContext.getString(R.string.month) + mDay
					+ mContext.getString(R.string.day);
			mWeekTime = Utils.getWeek(week, mContext);
		}		
		mDate.setText(mFormatDate);
		mWeek.setText(mWeekTime);		
		// The system 12/24-hour setting is handed to Utils.getPmTime with the HH:mm text. The
		// first result goes to the clock and the second to mPm.
		String timeConfig = Settings.System.getString(mContext.getContentResolver(),
				Settings.System.TIME_12_24);
		String[] ptimes = Utils.getPmTime(ptime,timeConfig);
		mTime.setText(ptimes[0]);
		mPm.setText(ptimes[1]);
	}
	
	public void setListenerAct(WPLockAct act){
		this.mListenAct = act;
	}

	/**
	 * Restores the built-in background on the first child and white text on all four labels.
	 */
	public void defaultTheme() {
		View target = getChildAt(0);
		target.setBackgroundResource(R.drawable.lock_bg_default);
		mDate.setTextColor(Color.WHITE);
		mWeek.setTextColor(Color.WHITE);
		mTime.setTextColor(Color.WHITE);
		mPm.setTextColor(Color.WHITE);
	}
	
	/**
	 * Puts d behind the first child and tints the four labels with color. When d is non-null but
	 * holds no bitmap, the cached default background, sized to the activity's screen dimensions,
	 * is loaded into it first.
	 */
	public void setTheme(RotateDrawable d,int color) {	
		
		if(d !=null && d.isEmpty()){
			String key = "WPLockAct";
			mListenAct.mBitmap= BitmapCache.getBitmapResource(mListenAct, key, R.drawable.lock_bg_default, mListenAct.screenWidth, mListenAct.screenHeight, 0);
			if (mListenAct.mBitmap != null) {
				d.setBitmap(mListenAct.mBitmap);
			}
			loadDefaultBitmap(d);
		}
		if (d == null || d.isEmpty()) {
			loadDefaultBitmap(d);
		}		
		View target = getChildAt(0);
		target.setBackgroundDrawable(d);
		mDate.setTextColor(color);
		mWeek.setTextColor(color);
		mTime.setTextColor(color);
		mPm.setTextColor(color);
	}	
	
	/**
	 * Fetches the default background through BitmapCache under one fixed key, stores it on the
	 * activity, and gives it to d when the fetch returns a bitmap.
	 */
	private void loadDefaultBitmap(RotateDrawable d) {
		if(d == null){
			d = new RotateDrawable();
		}	
		String key = "WPLockAct";
		mListenAct.mBitmap= BitmapCache.getBitmapResource(mListenAct, key, R.drawable.lock_bg_default, mListenAct.screenWidth, mListenAct.screenHeight, 0);
		if (mListenAct.mBitmap != null) {
			d.setBitmap(mListenAct.mBitmap);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Fades the first child as the stack scrolls up, using alpha = 255 - scrollY * 255 /
		// height. With height 2000 and scroll 1000 this gives 255 - 127 = 128. At scroll 0 the
		// alpha is left as it was.
		int height = getHeight();
		int scrolly = getScrollY();
		if(mAlphaLayout != null && height>0){
			if(scrolly >0){
				int alpha = 255 - (int)(scrolly*255/(height*1.0));
				mAlphaLayout.setAlpha(alpha);
			}
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && mBeingDrag) {
			return true;
		}
		
		final float x = ev.getX();
		final float y = ev.getY();		
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			final float yDiff = Math.abs(mLastY - y);
			if (yDiff > mTouchSlop) {
				mBeingDrag = !mScroller.isFinished();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Moves measure their distance from this point, because mLastY is not updated during
			// interception.
			mLastY = y;
			mFirstX = x;
			mFirstY = y;
			mBeingDrag = false;
			break;
		default:
			mBeingDrag = false;
			break;
		}
		return mBeingDrag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		int duration = 0;
		// The tracker is created on the first event and recycled on up or cancel.
		if (mTraker == null) {
			mTraker = VelocityTracker.obtain();
		}
		mTraker.addMovement(event);
		final float y = event.getY();
		Runnable runnable = null;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running slide so the finger takes over, but the tap bounce is
			// left to finish.
			if (!mScroller.isFinished()) {
				if (!inTap) {
					mScroller.abortAnimation();
				}
			}
			// A touch during a scripted scrollUnlock cancels the unlock it posted.
			if (scrollToUnlock) {
				removeCallbacks(mUnLockRunnable);
				scrollToUnlock = false;
			}
			mLastY = y;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second, and a negative Y value means the finger moved up.
			mTraker.computeCurrentVelocity(1000);
			final int height = getHeight();
			final int scrolly = getScrollY();
			final VelocityTracker traker = mTraker;
			// && binds tighter than ||, so the slide finishes on an upward fling past a seventh of
			// the height, or on any release past three fifths. With height 2000 that is a fling
			// beyond 285 px or a release beyond 1200 px.
			if (traker.getYVelocity() < -SNAP_VELOCITY
					&& scrolly > height / 7 || scrolly > height * 3 / 5) {
				// The remaining distance doubles as the duration in milliseconds, so 800 px left
				// takes 800 ms.
				duration = computeScrollHeight(scrolly);
				// Only a single-page stack unlocks, with the unlock posted for when the slide
				// ends. A taller stack just settles at its bottom.
				if(height == mScreenHeight){
					runnable = mUnLockRunnable;					
				}
				mInterpolater.setInterpolatorType(MyInterpolator.DEFAULT);
				mScroller.startScroll(0, scrolly, 0, duration, duration);
				postInvalidate();
			} else if (scrolly > DEFAULT_DETAL) {
				if (getChildCount() == 1 || scrolly < height - mScreenHeight) {
					duration = Math.max(scrolly, 1800);
					mInterpolater.setInterpolatorType(MyInterpolator.INTERP1);
					mScroller.startScroll(0, scrolly, 0, -scrolly, duration);
					postInvalidate();
				}
			} else if (scrolly > 0) {
				mDetal = scrolly;
				runnable = mBackRunnable;
				removeCallbacks(mBackRunnable);
			} else {
				// No scroll at all counts as a tap and plays the bounce hint.
				tapScroll();
			}
			if (runnable != null) {
				postDelayed(runnable, duration);
			}

			if (mTraker != null) {
				mTraker.recycle();
				mTraker = null;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// A positive detal means the finger moved up, which scrolls the content up.
			int detal = (int) (mLastY - y);
			// Only a move larger than 10 px stops a running animation, so small jitters don't cut
			// it short.
			if (!mScroller.isFinished() && Math.abs(detal)>10) {
				mScroller.abortAnimation();
			}
			mLastY = y;
			final int srolly = getScrollY();
			if (detal < 0) {
				if (srolly>=0) {
					// Dragging down is clamped so scrollY never goes below 0. For example, scrollY
					// 30 with detal -50 scrolls by -30.
					int max = Math.max(detal, -srolly);
					if (max < 0) {
						scrollBy(0, max);
					}
				}
			} else {
				// Dragging up is clamped to the distance left from computeScrollHeight, so the
				// stack cannot pass its end.
				int maxScorll = computeScrollHeight(srolly);
				if (maxScorll >= 0) {
					maxScorll = Math.min(maxScorll, detal);
					scrollBy(0, maxScorll);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Returns the distance still to scroll up. A single page can go its full height off screen; a
	 * taller stack can go only until scrollY reaches height - mScreenHeight. For children 2000 and
	 * 1000 px high at scroll 400, it returns 3000 - 2000 - 400 = 600.
	 */
	private int computeScrollHeight(int scroll) {
		int height = getHeight();
		if (mScreenHeight == height) {
			return mScreenHeight - scroll;
		} else {
			return height - mScreenHeight - scroll;
		}
	}

	/**
	 * Posted after a finishing slide or by scrollUnlock. It asks the activity to unlock if one is
	 * attached.
	 */
	Runnable mUnLockRunnable = new Runnable() {
		@Override
		public void run() {
			if (mListenAct != null) {
				mListenAct.unLock();
			}
		}
	};

	/**
	 * Scripted slide. A single page scrolls its full height in 800 ms and then unlocks; a taller
	 * stack scrolls to its bottom in 400 ms without unlocking.
	 */
	public void scrollUnlock() {
		scrollToUnlock = true;
		int duration = 400;
		mInterpolater.setInterpolatorType(MyInterpolator.DEFAULT);
		int height = getHeight();
		if (height == mScreenHeight) {
			duration = 800;
			mScroller.startScroll(0, 0, 0, height, duration);
			postDelayed(mUnLockRunnable, duration);
		} else {
			mScroller.startScroll(0, 0, 0, height - mScreenHeight, duration);
		}
		postInvalidate();
	}

	// Steps the view back to the top with a growing step, then plays the tap bounce
	private Runnable mBackRunnable = new Runnable() {
		@Override
		public void run() {
			// Steps grow as count squared (1, 4, 9, 16 ...), one every 10 ms. From scroll 30 the
			// scroll goes 29, 25, 16, 0, with the fourth step removing the last 16. A step larger
			// than what is left scrolls only the remainder.
			count++;
			// Re-reads the actual scroll at each step rather than trusting mDetal.
			mDetal = getScrollY();
			if (mDetal < count * count) {
				scrollBy(0, -mDetal);
				mDetal = 0;
			} else {
				mDetal -= count * count;
				scrollBy(0, -count * count);
			}
			if (mDetal > 0) {
				postDelayed(mBackRunnable, 10);
			} else {
				// Once the top is reached, the counter resets and inTap is cleared so that
				// tapScroll is sure to start.
				count = 0;
				inTap = false;
				tapScroll();
			}
		}
	};

	/**
	 * Plays the tap hint as a Scroller run from DEFAULT_DETAL to 0 with INTERP4, lasting at least
	 * 1500 ms, so the content lifts and drops back twice. inTap blocks re-entry and keeps a touch
	 * down from aborting the run until mTapRunnable clears it after the same duration.
	 */
	private void tapScroll() {
		if (!inTap) {
			inTap = true;
			final int duration = Math.max(getScrollY(), 1500);
			mInterpolater.setInterpolatorType(MyInterpolator.INTERP4);
			postDelayed(mTapRunnable, duration);
			mScroller.startScroll(0, DEFAULT_DETAL, 0, -DEFAULT_DETAL,
					duration);
			postInvalidate();
		}
	}

	private Runnable mTapRunnable = new Runnable() {
		@Override
		public void run() {
			inTap = false;
		}
	};
	
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Shapes Scroller progress according to the selected mode, and DEFAULT keeps the
	 * accelerate-decelerate curve. One instance serves all animations, so each start sets the mode
	 * just before startScroll.
	 */
	class MyInterpolator extends AccelerateDecelerateInterpolator {
		public static final int DEFAULT = 0;
		public static final int INTERP1 = 1;
		public static final int INTERP4 = 3;
		private int mInterpolatorType = DEFAULT;

		public void setInterpolatorType(int type) {
			mInterpolatorType = type;
		}

		private float bounce2(float t) {
			return t * t * 4.04f;
		}

		private float bounce1(float t) {
			return t * t * 16.0f;
		}

		private float bounce3(float t) {
			return t * t * 5.925f;
		}

		@Override
		public float getInterpolation(float t) {
			// INTERP1 reaches the target at t = 0.25 (16 * 0.25² = 1), falls back to 0.7 at t =
			// 0.475, returns to 1 at t = 0.7, dips to 0.867 at t = 0.85 and ends at about 1, which
			// gives a two-bounce landing.
			if (mInterpolatorType == INTERP1) {
				if (t < 0.250) {
					return bounce1(t);
				} else if (t < 0.700) {
					return bounce3(t - 0.475f) + 0.7f;
				} else {
					return bounce3(t - 0.85f) + 0.867f;
				}
			} else if (mInterpolatorType == INTERP4) {
				// INTERP4 starts near 0.96, dips to 0.6 at t = 0.3, climbs to about 1 at t = 0.6,
				// dips to 0.84 at t = 0.8 and ends at about 1. Toward a 0 target, this lifts the
				// content to 40 and then 16 percent of the start offset.
				if (t < 0.6f) {
					return bounce2(t - 0.3f) + 0.6f;
				} else {
					return bounce2(t - 0.8f) + 0.84f;
				}
			}
			return super.getInterpolation(t);
		}
	}
	
	/**
	 * Stops any animation and returns to the top at once.
	 */
	public void restScroll(){
		if (mScroller != null) {
			mScroller.abortAnimation();
		}
		scrollTo(0, 0);
	}
}
