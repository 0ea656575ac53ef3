/*
 * Wraps an AdapterView, which must be the first child, and adds a rubber-band overscroll to it.
 * When the list is at its top or bottom and the drag continues, the touch is intercepted and the
 * whole layout is moved with scrollBy. The offset is capped at 15% of the layout's height, and
 * resistance grows as the offset nears that cap. While the layout is offset, dispatchDraw squeezes
 * the content vertically by up to 5%. On release, the Scroller eases the offset back to 0 through
 * computeScroll. mPullState, set during interception, chooses which way onTouchEvent clamps the
 * drag.
 */
package com.solrano.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.solrano.home.anim.ItemScaleAnimation;

public class OverScrollGridView extends LinearLayout{
	//将要拉下刷新的状态
	private final static int PULL_DOWN_STATE = 1;
	// 将要拉上对夹状态
	private final static int PULL_UP_STATE = 0;
	// 释放刷新的状态
	private final static int PULL_RELEASE_STATE = -1;
	//滚动思路:
	//在滑动时scrollBy,在手势放开时将它滚动回正常的位置,即滚到(0,0);
	
	/**
	 * 滚动动画执行的时间
	 */
	private static final int TIME_BLANK_SCROLL = 280;
	
	/**
	 * 用于缓存的比例参数
	 */
	static final float MAX_OVER_SCROLL = 0.15f;

	/**被包含的adapterView*/
	private AdapterView<?> mAdapterView;

	/**开启过度滚动*/
	private boolean cacheEnable = true;
	
	/**滚动效果,要渐渐缩放*/
	private boolean scaleEnable = true;
	
	/**记录上次位置坐标*/
	private int mLastMotionY;
	
	/**
	 * 用于数据显示的缩放参数
	 */
	private float moving = 0;
	private int overHeight;	
	
	/**用于用户控制的 边界拉动的 状态控制*/
	private int mPullState = PULL_RELEASE_STATE;
	
	private Scroller mScroller;
	
	private final static float OVER_SCROLL_SCALE = 0.05f;
	
	public OverScrollGridView(Context context) {
		super(context);
		init();
	}

	public OverScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setCacheScroll(boolean enable) {
		this.cacheEnable = enable;
	}
		
	public void setScaleScroll(boolean enable) {
		// Scaling stays off if overscroll is disabled at the time of this call, even if overscroll
		// is enabled later.
		this.scaleEnable = cacheEnable & enable;
	}
	
	private void init(){
		mScroller = new Scroller(getContext());
	}
		
	/**
	 * For example, a layout 800 px tall allows 120 px of overscroll; the limit is 0 when
	 * overscroll is off.
	 */
	public int getMaxOverScroll(){
		int dis = 0;
		if (cacheEnable){
			dis = (int) (MAX_OVER_SCROLL * (getBottom() - getTop()));
		}
		return dis;
	}
	
	private boolean getScaleScroll(){
		return cacheEnable && scaleEnable;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initContentAdapterView();
		// setOverScrollMode exists from API 9, and turning off the list's own edge effect keeps it
		// from mixing with this bounce.
		if(Build.VERSION.SDK_INT > 8){
			mAdapterView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	private void initContentAdapterView() {
		// Throws during inflation unless the first child is an AdapterView.
		if (getChildCount() < 1) {
			throw new IllegalArgumentException(
					"this layout must contain a AdapterView!");
		}
		View view = getChildAt(0);
		if (view instanceof AdapterView<?>) {
			mAdapterView = (AdapterView<?>) view;
		}

		if (mAdapterView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView in this layout!");
		}
	}

	// 截获的主要是垂直时上下滑动的手势
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// 回弹动画进行中且处于拉动状态时，直接截获
		if (!(mScroller.isFinished() || mPullState == PULL_RELEASE_STATE)) {
			// While the bounce-back is still running and a pull state is set, every event is taken
			// here.
			return true;
		}
		// Ends any bounce-back at its final offset so a new gesture starts from rest.
		mScroller.abortAnimation();
		scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
		if (!cacheEnable){
			return false;
		}
		// Raw screen Y is used because scrollBy moves this layout, so view-relative coordinates
		// would shift under the finger.
		int y = (int) e.getRawY();
		int dY = 0;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			dY = y - mLastMotionY;
			// Intercepts only when the list sits at an edge in the drag direction; later events
			// then go to onTouchEvent.
			if (isRefreshViewScroll(dY))
				return true;
			break;
		}

		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The value is positive when the finger moves up, which scrolls the content up and
			// reveals space below the list.
			int yMoved = mLastMotionY - y;
			int maxY = getMaxOverScroll();
			int scrollY = getScrollY();
			if (mPullState == PULL_DOWN_STATE) {
				//在下拉时，如果已超出最大距离，则将偏移量重置为0，停止拖动
				//否则偏移量不超过到最大值的剩余距离
				if (scrollY + maxY < 0){
					yMoved = 0;
				}else{
					// For example, with maxY 120, scrollY -100 and the finger moving 40 px down,
					// yMoved is max(-40, -20) = -20, so the offset stops at -120.
					yMoved = Math.max(yMoved, -scrollY-maxY);
				}
			} else if (mPullState == PULL_UP_STATE){
				//在上拉时，如果已超出最大距离，则停止拖动
				//否则偏移量不超过到最大值的剩余距离
				if (scrollY - maxY > 0){
					yMoved = 0;
				}else{
					yMoved = Math.min(yMoved, maxY -scrollY);
				}
			}
			
			if (getScaleScroll()){
				if (scrollY <= 0){
					overHeight = scrollY;
				}else{
					overHeight = scrollY;
				}
				// moving is the offset as a fraction of the cap, from -1 to 1. At 0.5 the drag is
				// multiplied by 0.55, and at 1 it is multiplied by 0.1.
				moving = (float) overHeight / maxY;
				yMoved = (int) (yMoved * (1 - 0.9*Math.abs(moving)));
			}
			
			scrollBy(0, yMoved);
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// moving is non-zero only when scaling was enabled during the drag; the animation then
			// lasts 210 ms.
			if (moving != 0) {
				ItemScaleAnimation anim = new ItemScaleAnimation(
						moving, this.getHeight(),this.getHeight(),OVER_SCROLL_SCALE);
				anim.setDuration(TIME_BLANK_SCROLL * 3 / 4);
				anim.setInterpolator(new AccelerateInterpolator());
				startAnimation(anim);
			}
			moving = 0;
			overHeight = 0;
			
			//放手，开始重置初始位置
			mPullState = PULL_RELEASE_STATE;
			scrollY = getScrollY();
			// Eases the current offset back to 0 over 280 ms; the invalidate causes computeScroll
			// to drive each step.
			mScroller.startScroll(0, scrollY, 0, -scrollY, TIME_BLANK_SCROLL);
			postInvalidate();
			
			break;
		}
		return true;
	}
	
	protected void dispatchDraw(Canvas canvas){
		if (moving != 0) {
			Matrix matrix = getViewMatrix();
			if (matrix != null){
				canvas.concat(matrix);
			}
		}
		super.dispatchDraw(canvas);
	}

	public Matrix getViewMatrix(){
		Matrix matrix = new Matrix();
		if (moving != 0) {
			// At full pull the content is drawn at 95% height. When pulled down, the surrounding
			// translates keep the bottom edge fixed; otherwise the scale is anchored at the top.
			matrix.setScale(1f, 1f - OVER_SCROLL_SCALE * Math.abs(moving));
			if (moving < 0) {
				matrix.preTranslate(0, -this.getHeight());
				matrix.postTranslate(0, this.getHeight());
			}
		}else{
			matrix = null;
		}
		return matrix;
	}
	
	@Override
	public void computeScroll() {
		// Each frame copies the Scroller position into the view scroll until the animation
		// finishes.
		if (mScroller.computeScrollOffset()) {
			this.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} 
		super.computeScroll();
	}

	/**
	 * 判断是否可以进行垂直滚动
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// A positive deltaY means the finger moved down, so the list must be at its top. A
		// negative deltaY means it must be at its bottom.
		if (mAdapterView == null)
			return false;
		// 对于ListView和GridView
		if (deltaY > 0) {
			// 第一个元素可见且位于顶部时才允许下拉
			View child = mAdapterView.getChildAt(0);
			if (child != null) {
				if (mAdapterView.getFirstVisiblePosition() == 0
						&& child.getTop() == 0) {
					//进入下拉状态
					mPullState = PULL_DOWN_STATE;	
					return true;
				}

				// 判断第一个child的top值是否和adapterView的paddingtop相等（或者相差在8 pixels以内）
				int top = child.getTop();
				int padding = mAdapterView.getPaddingTop();
				// Also accepts the first row when it lies within 8 px of the list's top padding.
				if (mAdapterView.getFirstVisiblePosition() == 0
						&& Math.abs(top - padding) <= 8) {
					mPullState = PULL_DOWN_STATE;	
					return true;
				}
			}

		} else if (deltaY < 0) {
			// 最后一个元素可见且其bottom不超过本控件的高度时才允许上拉
			View lastChild = mAdapterView.getChildAt(mAdapterView
					.getChildCount() - 1);
			// Requires the last adapter item to be visible with its bottom inside this layout's
			// height.
			if (lastChild != null
					&& lastChild.getBottom() <= this.getHeight()
					&& mAdapterView.getLastVisiblePosition() == mAdapterView
							.getCount() - 1) {
				mPullState = PULL_UP_STATE;	
				return true;
			}

		}
		return false;
	}
}
