/*
 * Stacks a header, the subclass's refreshable view and a footer vertically; header and footer
 * start GONE at height 0. onInterceptTouchEvent watches moves and takes the gesture once a mostly
 * vertical move passes the touch slop at the start or end of the content; onTouchEvent then sizes
 * the header or footer by half the finger travel and switches label and arrow at the threshold.
 * Releasing past the threshold sets the refreshing state and calls the listener, which must end it
 * with onRefreshComplete; any other release resets.
 */
package com.solrano.home.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.home.R;

/**
 * 下拉刷新/上拉加载的容器：上面是刷新头，中间是可刷新的视图，下面是加载尾。
 * 可刷新的视图在开头时向下拉、在末尾时向上拉，拉过一定距离后松手即进入刷新状态并回调监听；
 * 调用 {@link #onRefreshComplete()} 结束刷新。上拉时若监听的 getRefreshText() 不为 null，
 * 只显示该文字（例如“没有更多内容”），不回调。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 拉动方式
	 */
	public static enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 两端都能拉动 */
		BOTH
	}

	/**
	 * 刷新监听
	 */
	public static interface OnRefreshListener2<V extends View> {
		/** 下拉松手后调用，一般重新加载第一页 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉松手后调用，一般加载下一页 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

		/** 不为 null 时上拉只显示此文字而不加载 */
		String getRefreshText();
	}

	/** 拉动距离与手指移动距离之比 */
	private static final float FRICTION = 2.0f;

	/**
	 * PULL_START drags the header down, PULL_END drags the footer up, and REFRESHING blocks new
	 * drags until reset.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_START = 1;
	private static final int STATE_PULL_END = 2;
	private static final int STATE_REFRESHING = 3;

	protected T mRefreshableView;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mListener;
	private int mState = STATE_RESET;

	private final View mHeader;
	private final TextView mHeaderText;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final View mFooter;
	private final TextView mFooterText;
	private final ImageView mFooterImage;
	private final ProgressBar mFooterProgress;

	private final int mTouchSlop;
	/** 松手即刷新的拉动距离 */
	private final int mThreshold;
	private float mDownY;
	private float mDownX;
	private boolean mDragging;
	/**
	 * Last size set during a drag, compared with the threshold on release and zeroed afterwards.
	 */
	private int mPullSize;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 56 dp, e.g. 112 px at density 2, which takes 224 px of finger travel because the pull
		// size is halved.
		mThreshold = (int) (56 * context.getResources().getDisplayMetrics().density);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		// The footer reuses the header layout; its arrow is turned 180 degrees to point the other
		// way.
		mFooter = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mFooterText = (TextView) mFooter.findViewById(R.id.pull_to_refresh_text);
		mFooterImage = (ImageView) mFooter.findViewById(R.id.pull_to_refresh_image);
		mFooterImage.setRotation(180);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.pull_to_refresh_progress);

		mRefreshableView = createRefreshableView(context);
		// Header and footer start at height 0 while the weighted middle view takes the remaining
		// space.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	/**
	 * 建立中间可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * 可刷新的视图已在开头，可以下拉
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 可刷新的视图已在末尾，可以上拉
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		// Disabling during a refresh leaves the refresh shown until onRefreshComplete.
		if (mode == Mode.DISABLED && mState != STATE_REFRESHING) {
			reset();
		}
	}

	public Mode getMode() {
		return mMode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	protected OnRefreshListener2<T> getOnRefreshListener() {
		return mListener;
	}

	public boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/**
	 * 结束刷新，收起刷新头和加载尾
	 */
	public void onRefreshComplete() {
		reset();
	}

	/**
	 * Returns to idle, shrinks both bars to 0 and hides them.
	 */
	private void reset() {
		mState = STATE_RESET;
		mDragging = false;
		setPullSize(mHeader, 0);
		setPullSize(mFooter, 0);
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled or refreshing nothing is intercepted, so the child gets every touch.
		if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			float dx = ev.getX() - mDownX;
			// Only moves longer than the slop and steeper than horizontal count; e.g. with slop
			// 16, dy 20 and dx 25 the move stays with the child.
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				if (dy > 0 && isReadyForPullStart()) {
					startDrag(STATE_PULL_START, ev.getY());
				} else if (dy < 0 && isReadyForPullEnd()) {
					startDrag(STATE_PULL_END, ev.getY());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	private void startDrag(int state, float y) {
		mDragging = true;
		mState = state;
		// Restarts measuring from the point where the drag begins, so the bar grows from 0 instead
		// of jumping by the slop distance.
		mDownY = y;
		View v = state == STATE_PULL_START ? mHeader : mFooter;
		v.setVisibility(View.VISIBLE);
		showPulling(state, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an active drag, touches are not consumed here.
		if (!mDragging) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			int size = (int) (Math.abs(dy) / FRICTION);
			// Moving back past the start point gives size 0 instead of growing the bar at the
			// other end.
			if ((mState == STATE_PULL_START && dy < 0) || (mState == STATE_PULL_END && dy > 0)) {
				size = 0;
			}
			mPullSize = size;
			View v = mState == STATE_PULL_START ? mHeader : mFooter;
			setPullSize(v, size);
			showPulling(mState, size >= mThreshold);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// CANCEL never refreshes, even past the threshold; only UP does.
			if (mPullSize >= mThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
				onReleased(mState);
			} else {
				reset();
			}
			mPullSize = 0;
			return true;
		}
		// Any other action during a drag, such as a second pointer, is consumed.
		return true;
	}

	private void onReleased(int state) {
		// A pull up while the listener has text resets and passes the text to showEndText instead
		// of refreshing.
		if (state == STATE_PULL_END) {
			String text = mListener == null ? null : mListener.getRefreshText();
			if (text != null) {
				reset();
				showEndText(text);
				return;
			}
		}
		mState = STATE_REFRESHING;
		View v = state == STATE_PULL_START ? mHeader : mFooter;
		// Holds the bar at threshold height while refreshing.
		setPullSize(v, mThreshold);
		TextView tv = state == STATE_PULL_START ? mHeaderText : mFooterText;
		tv.setText(R.string.pull_to_refresh_refreshing_label);
		(state == STATE_PULL_START ? mHeaderImage : mFooterImage).setVisibility(View.GONE);
		(state == STATE_PULL_START ? mHeaderProgress : mFooterProgress).setVisibility(View.VISIBLE);
		if (mListener != null) {
			if (state == STATE_PULL_START) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		} else {
			// With no listener, nothing would call onRefreshComplete, so it resets at once.
			reset();
		}
	}

	/**
	 * 上拉到底且没有更多内容时显示的文字，由子类显示
	 */
	protected void showEndText(String text) {
	}

	private void showPulling(int state, boolean release) {
		TextView tv = state == STATE_PULL_START ? mHeaderText : mFooterText;
		tv.setText(release ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label);
		ImageView iv = state == STATE_PULL_START ? mHeaderImage : mFooterImage;
		iv.setVisibility(View.VISIBLE);
		// The footer's base rotation of 180 matches its constructor rotation; passing the
		// threshold turns either arrow a further 180 degrees.
		float base = state == STATE_PULL_START ? 0 : 180;
		iv.setRotation(release ? base + 180 : base);
		(state == STATE_PULL_START ? mHeaderProgress : mFooterProgress).setVisibility(View.GONE);
	}

	private static void setPullSize(View v, int size) {
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		// Requests a layout only when the height actually changes, avoiding one on every move.
		if (lp.height != size) {
			lp.height = size;
			lp.gravity = Gravity.CENTER;
			v.setLayoutParams(lp);
		}
	}

	/**
	 * 文字颜色，用于深色背景
	 */
	public void setTextColor(int color) {
		mHeaderText.setTextColor(color);
		mFooterText.setTextColor(color);
	}
}
