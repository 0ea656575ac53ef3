package com.solrano.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

import com.solrano.home.anim.ItemScaleAnimation;
import com.solrano.home.bean.ItemCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 磁贴桌面: the tile grid. mCellCount square columns; each tile sits at the cellX/cellY and
 * spans spanX/spanY of its ItemCell. Overlapping tiles are moved to the next free place (and
 * their new position written to their ItemCell). The grid scrolls vertically, may be pulled a
 * little past its ends (cache scroll) with a squash (scale scroll), and reports taps and
 * long-presses on tiles (or on blank space, with a null tile) to the launcher.
 */
public class CellLayout extends ViewGroup {

	public interface OnItemClickListener {
		/** x, y: the touch point inside the tile (the layout's own point for blank space) */
		void OnItemClick(CellView cell, int x, int y);
	}

	public interface OnItemLongClickListener {
		boolean OnItemLongClick(CellView cell);
	}

	/** 过度滚动占高度的比例 */
	static final float MAX_OVER_SCROLL = 0.15f;
	static final float OVER_SCROLL_SCALE = 0.05f;
	static final int TIME_BLANK_SCROLL = 280;

	private int mCellCount = 4;
	private int mSpaceX, mSpaceY;
	private int mCellW, mCellH;
	private OnItemClickListener mClickListener;
	private OnItemLongClickListener mLongClickListener;
	private DragController mDragController;
	private boolean mStartAnima, mCacheScroll, mScaleScroll = true, mClickAnim;
	private int mChildCacheColor;

	private final Scroller mScroller;
	private VelocityTracker mVelocity;
	private final int mTouchSlop, mMinFling;
	private float mDownX, mDownY, mLastY;
	private boolean mScrolling, mLongPressed, mTapValid;
	private CellView mTouchCell;
	/** over-scroll as a fraction of the allowed amount, < 0 above the top */
	private float mMoving;
	private boolean mOver;

	private static final Comparator<CellView> ORDER = new Comparator<CellView>() {
		@Override
		public int compare(CellView a, CellView b) {
			ItemCell ca = a.mCellInfo, cb = b.mCellInfo;
			return ca.cellY != cb.cellY ? ca.cellY - cb.cellY : ca.cellX - cb.cellX;
		}
	};

	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
	}

	// ------------------------------------------------------------ settings

	/** 列数 */
	public void setCellCount(int count) {
		if (count > 0 && count != mCellCount) {
			mCellCount = count;
			requestLayout();
		}
	}

	public void setPadding(int left, int top, int right, int bottom, boolean relayout) {
		super.setPadding(left, top, right, bottom);
		if (relayout)
			requestLayout();
	}

	public void setSpacing(int x, int y) {
		mSpaceX = x;
		mSpaceY = y;
		requestLayout();
	}

	public void setDragControl(DragController controller) {
		mDragController = controller;
	}

	/** 启动应用时的磁贴翻转动画 */
	public void setStartAnimaEnable(boolean enable) {
		mStartAnima = enable;
	}

	/** 允许拉过两端 */
	public void setCacheScroll(boolean enable) {
		mCacheScroll = enable;
	}

	/** 拉过两端时压缩 */
	public void setScaleScroll(boolean enable) {
		mScaleScroll = enable;
	}

	/** 按下磁贴时的缩小效果 */
	public void setClickAnim(boolean enable) {
		mClickAnim = enable;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mClickListener = l;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener l) {
		mLongClickListener = l;
	}

	// ------------------------------------------------------------ children

	/**
	 * Adds a tile at the position its ItemCell holds (moved on if taken).
	 */
	public void addViewInLayout(CellView view) {
		view.setDrawingCacheBackgroundColor(mChildCacheColor);
		addView(view);
	}

	/**
	 * Adds a tile at the first free place from the last tile row on, and stores that place in its
	 * ItemCell.
	 */
	public void addViewBottom(CellView view) {
		List<CellView> cells = arrange(null);
		ArrayList<boolean[]> grid = new ArrayList<boolean[]>();
		int startRow = 0;
		for (CellView cv : cells) {
			ItemCell c = cv.mCellInfo;
			mark(grid, c.cellX, c.cellY, spanX(c), spanY(c));
			startRow = Math.max(startRow, c.cellY);
		}
		ItemCell info = view.mCellInfo;
		int[] pos = findFree(grid, startRow, spanX(info), spanY(info));
		info.cellX = pos[0];
		info.cellY = pos[1];
		addViewInLayout(view);
	}

	public void onDelCell(CellView view) {
		if (view == mTouchCell)
			mTouchCell = null;
		removeView(view);
	}

	/**
	 * The tile's ItemCell already holds its new span; it keeps its place and the tiles it now
	 * covers move on.
	 */
	public void onCellSizeChange(CellView view, int x, int y, int oldSpanX, int oldSpanY) {
		arrange(view);
		requestLayout();
	}

	/**
	 * Drop of a dragged tile whose top-left corner is at (left, top) in layout coordinates: it
	 * takes the nearest cell, the tiles under it move on (all new places are in the ItemCells
	 * when this returns). Returns true when its cell changed.
	 */
	public boolean onDrop(CellView view, float left, float top) {
		ItemCell c = view.mCellInfo;
		int x = Math.round((left - getPaddingLeft()) / (mCellW + mSpaceX));
		int y = Math.round((top - getPaddingTop()) / (mCellH + mSpaceY));
		x = Math.max(0, Math.min(x, mCellCount - spanX(c)));
		y = Math.max(0, y);
		boolean changed = x != c.cellX || y != c.cellY;
		c.cellX = x;
		c.cellY = y;
		arrange(view);
		requestLayout();
		return changed;
	}

	public CellView findCellById(long id) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof CellView && ((CellView) v).mCellInfo.id == id)
				return (CellView) v;
		}
		return null;
	}

	public CellView findViewByType(int type) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof CellView && ((CellView) v).getCellType() == type)
				return (CellView) v;
		}
		return null;
	}

	public List<CellView> findViewsByType(int type) {
		List<CellView> list = new ArrayList<CellView>();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof CellView && ((CellView) v).getCellType() == type)
				list.add((CellView) v);
		}
		return list;
	}

	private List<CellView> cellViews() {
		List<CellView> list = new ArrayList<CellView>();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof CellView)
				list.add((CellView) v);
		}
		return list;
	}

	/**
	 * Packed span (spanX << 16 | spanY) a widget of the given minimum size needs.
	 */
	public int computeSize(int minW, int minH) {
		int cw = mCellW;
		if (cw <= 0) {
			int w = getResources().getDisplayMetrics().widthPixels - getPaddingLeft()
					- getPaddingRight();
			cw = (w - (mCellCount - 1) * mSpaceX) / mCellCount;
		}
		int sx = (minW + mSpaceX + cw + mSpaceX - 1) / (cw + mSpaceX);
		int sy = (minH + mSpaceY + cw + mSpaceY - 1) / (cw + mSpaceY);
		sx = Math.max(1, Math.min(sx, mCellCount));
		sy = Math.max(1, Math.min(sy, mCellCount));
		return (sx << 16) | sy;
	}

	// ------------------------------------------------------------ appearance

	/** 主题色: tiles whose colour is -1 take it */
	public void applyTheme(int color) {
		for (CellView cv : cellViews()) {
			int back = cv.mCellInfo.backColor;
			cv.setBackgroundColor(back == -1 ? color : back);
		}
	}

	/** 背景透明度, percent */
	public void applyAlpha(int percent) {
		for (CellView cv : cellViews())
			cv.setGlobalAlpha(255 * percent / 100);
	}

	/** 前景透明度, percent */
	public void applyFGAlpha(int percent) {
		for (CellView cv : cellViews())
			cv.setGlobalFGAlpha(255 * percent / 100);
	}

	/** 文字透明度, percent */
	public void appTextAlpha(int percent) {
		for (CellView cv : cellViews())
			cv.setTextAlpha(255 * percent / 100);
	}

	public void setCellTextDisplay(boolean show) {
		for (CellView cv : cellViews())
			cv.setTextDisplay(show);
	}

	public void setChildCacheDrawColor(int color) {
		mChildCacheColor = color;
		for (CellView cv : cellViews())
			cv.setDrawingCacheBackgroundColor(color);
	}

	/**
	 * Workspace pulled past its edge by fraction x: the launcher turns this layout about the
	 * vertical axis; it hinges on the side away from the pull.
	 */
	public void setOverScrollAmount(float x, boolean left) {
		setPivotX(left ? getWidth() : 0);
		setPivotY(getHeight() / 2f);
	}

	public void cellAnimationReset() {
		animate().rotationY(0).setDuration(TIME_BLANK_SCROLL).start();
	}

	/**
	 * Vertical squash by fraction x (> 0 pulled up, hinging on the top edge).
	 */
	public void setOverScrollHigh(float x) {
		setPivotY(x > 0 ? 0 : getHeight());
		setScaleY(1f - OVER_SCROLL_SCALE * Math.min(1f, Math.abs(x)));
	}

	public void cellAnimationHighReset() {
		animate().scaleY(1f).setDuration(TIME_BLANK_SCROLL).start();
	}

	/**
	 * 启动动画: the visible tiles turn away one column after the other, the tapped one last, then
	 * r runs and the tiles are put back. Without the animation r runs at once.
	 */
	public void startItemAnima(final CellView cell, final Runnable r) {
		if (!mStartAnima || getWidth() == 0) {
			r.run();
			return;
		}
		final List<CellView> views = new ArrayList<CellView>();
		List<Long> delays = new ArrayList<Long>();
		int top = getScrollY(), bottom = top + getHeight();
		long last = 0;
		for (CellView cv : cellViews()) {
			if (cv.getBottom() < top || cv.getTop() > bottom)
				continue;
			// column after column, a little later further down; the tapped tile goes last
			long delay = cv == cell ? -1 : 30L * cv.mCellInfo.cellX + 20L
					* ((cv.getTop() - top) * 4 / Math.max(1, getHeight()));
			last = Math.max(last, delay);
			views.add(cv);
			delays.add(delay);
		}
		for (int i = 0; i < views.size(); i++) {
			CellView cv = views.get(i);
			long delay = delays.get(i);
			cv.setPivotX(-cv.getLeft());
			cv.animate().rotationY(-90).alpha(0).setStartDelay(delay < 0 ? last + 60 : delay)
					.setDuration(200).start();
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				r.run();
				postDelayed(new Runnable() {
					@Override
					public void run() {
						for (CellView cv : views) {
							cv.animate().cancel();
							cv.setRotationY(0);
							cv.setAlpha(1f);
							cv.setPivotX(cv.getWidth() / 2f);
						}
					}
				}, 500);
			}
		}, last + 260);
	}

	// ------------------------------------------------------------ grid

	private int spanX(ItemCell c) {
		return Math.max(1, Math.min(c.spanX, mCellCount));
	}

	private int spanY(ItemCell c) {
		return Math.max(1, c.spanY);
	}

	private boolean fits(ArrayList<boolean[]> grid, int x, int y, int sx, int sy) {
		for (int r = y; r < y + sy && r < grid.size(); r++) {
			boolean[] row = grid.get(r);
			for (int c = x; c < x + sx; c++)
				if (row[c])
					return false;
		}
		return true;
	}

	private void mark(ArrayList<boolean[]> grid, int x, int y, int sx, int sy) {
		while (grid.size() < y + sy)
			grid.add(new boolean[mCellCount]);
		for (int r = y; r < y + sy; r++)
			for (int c = x; c < x + sx; c++)
				grid.get(r)[c] = true;
	}

	private int[] findFree(ArrayList<boolean[]> grid, int startRow, int sx, int sy) {
		for (int r = startRow;; r++)
			for (int c = 0; c + sx <= mCellCount; c++)
				if (fits(grid, c, r, sx, sy))
					return new int[] { c, r };
	}

	/**
	 * Places every tile (first, if given, before the others; the rest in reading order) where
	 * its ItemCell says, or at the next free place when that is taken or off the grid, and
	 * writes the place back. Returns the tiles in placing order.
	 */
	private List<CellView> arrange(CellView first) {
		List<CellView> cells = cellViews();
		Collections.sort(cells, ORDER);
		if (first != null && cells.remove(first))
			cells.add(0, first);
		ArrayList<boolean[]> grid = new ArrayList<boolean[]>();
		for (CellView cv : cells) {
			ItemCell c = cv.mCellInfo;
			int sx = spanX(c), sy = spanY(c);
			int x = Math.max(0, Math.min(c.cellX, mCellCount - sx));
			int y = Math.max(0, c.cellY);
			if (!fits(grid, x, y, sx, sy)) {
				int[] pos = findFree(grid, y, sx, sy);
				x = pos[0];
				y = pos[1];
			}
			mark(grid, x, y, sx, sy);
			c.cellX = x;
			c.cellY = y;
		}
		return cells;
	}

	/**
	 * Height of all tile rows with the padding.
	 */
	public int getRealHeight() {
		int rows = 0;
		for (CellView cv : cellViews())
			rows = Math.max(rows, cv.mCellInfo.cellY + spanY(cv.mCellInfo));
		int cellH = mCellH > 0 ? mCellH : (getWidth() - getPaddingLeft() - getPaddingRight()
				- (mCellCount - 1) * mSpaceX) / mCellCount;
		return getPaddingTop() + getPaddingBottom() + rows * cellH
				+ Math.max(0, rows - 1) * mSpaceY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		arrange(null);
		mCellW = Math.max(1, (w - getPaddingLeft() - getPaddingRight() - (mCellCount - 1)
				* mSpaceX) / mCellCount);
		mCellH = mCellW;
		for (CellView cv : cellViews()) {
			ItemCell c = cv.mCellInfo;
			CellView.CellLayoutParams lp = cv.getLayoutParams();
			lp.cellX = c.cellX;
			lp.cellY = c.cellY;
			lp.spanX = spanX(c);
			lp.spanY = spanY(c);
			lp.x = getPaddingLeft() + lp.cellX * (mCellW + mSpaceX);
			lp.y = getPaddingTop() + lp.cellY * (mCellH + mSpaceY);
			lp.width = lp.spanX * mCellW + (lp.spanX - 1) * mSpaceX;
			lp.height = lp.spanY * mCellH + (lp.spanY - 1) * mSpaceY;
			cv.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? getRealHeight()
				: MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (CellView cv : cellViews()) {
			CellView.CellLayoutParams lp = cv.getLayoutParams();
			cv.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
		}
		if (mScroller.isFinished() && !mScrolling && getScrollY() > getMaxScroll())
			scrollTo(0, getMaxScroll());
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof CellView.CellLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new CellView.CellLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new CellView.CellLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new CellView.CellLayoutParams(getContext(), attrs);
	}

	// ------------------------------------------------------------ scrolling

	private int getMaxScroll() {
		return Math.max(0, getRealHeight() - getHeight());
	}

	private int getMaxOverScroll() {
		return mCacheScroll ? (int) (MAX_OVER_SCROLL * getHeight()) : 0;
	}

	public void scrollTop() {
		mScroller.abortAnimation();
		scrollTo(0, 0);
	}

	public void scrollBottom() {
		mScroller.abortAnimation();
		scrollTo(0, getMaxScroll());
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** moves by dy, past the ends only with cache scroll and then at half speed */
	private void scrollByDrag(int dy) {
		int sy = getScrollY(), max = getMaxScroll(), over = getMaxOverScroll();
		if ((sy < 0 && dy < 0) || (sy > max && dy > 0))
			dy /= 2;
		int ny = Math.max(-over, Math.min(sy + dy, max + over));
		scrollTo(0, ny);
		int out = ny < 0 ? ny : (ny > max ? ny - max : 0);
		mMoving = (mScaleScroll && over > 0) ? (float) out / over : 0;
		setChildrenOver(out != 0);
		invalidate();
	}

	private void setChildrenOver(boolean over) {
		if (over != mOver) {
			mOver = over;
			for (CellView cv : cellViews())
				cv.setOverScroll(over);
		}
	}

	/** back inside the ends, with the squash easing out */
	private void release(int velocityY) {
		int sy = getScrollY(), max = getMaxScroll();
		if (mMoving != 0) {
			ItemScaleAnimation anim = new ItemScaleAnimation(mMoving, getHeight(), getHeight(),
					OVER_SCROLL_SCALE);
			anim.setDuration(TIME_BLANK_SCROLL * 3 / 4);
			anim.setInterpolator(new AccelerateInterpolator());
			startAnimation(anim);
			mMoving = 0;
		}
		if (sy < 0 || sy > max) {
			mScroller.startScroll(0, sy, 0, (sy < 0 ? 0 : max) - sy, TIME_BLANK_SCROLL);
		} else if (Math.abs(velocityY) > mMinFling) {
			mScroller.fling(0, sy, 0, -velocityY, 0, 0, 0, max);
		}
		setChildrenOver(false);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mMoving != 0) {
			canvas.save();
			float pivot = mMoving < 0 ? getScrollY() + getHeight() : getScrollY();
			canvas.scale(1f, 1f - OVER_SCROLL_SCALE * Math.abs(mMoving), 0, pivot);
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
	}

	// ------------------------------------------------------------ touch

	private CellView findCellAt(float x, float y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View v = getChildAt(i);
			if (v instanceof CellView && v.getVisibility() == VISIBLE && x >= v.getLeft()
					&& x < v.getRight() && y >= v.getTop() && y < v.getBottom())
				return (CellView) v;
		}
		return null;
	}

	private boolean isEditing() {
		return mDragController != null && mDragController.isNeedBlockTouch();
	}

	private void press(boolean down) {
		if (mTouchCell != null && mClickAnim && !isEditing()) {
			float s = down ? 0.95f : 1f;
			mTouchCell.setPivotX(mTouchCell.getWidth() / 2f);
			mTouchCell.setPivotY(mTouchCell.getHeight() / 2f);
			mTouchCell.setScaleX(s);
			mTouchCell.setScaleY(s);
		}
	}

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			if (mScrolling || !mTapValid)
				return;
			press(false);
			mLongPressed = true;
			if (mLongClickListener != null && mLongClickListener.OnItemLongClick(mTouchCell))
				performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
	};

	/** Every touch is the layout's: tiles never get them (a widget tile gets the launcher's). */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocity == null)
			mVelocity = VelocityTracker.obtain();
		mVelocity.addMovement(ev);
		float x = ev.getX(), y = ev.getY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = x;
			mDownY = y;
			mLastY = y;
			mScrolling = false;
			mLongPressed = false;
			mTapValid = true;
			mTouchCell = findCellAt(x + getScrollX(), y + getScrollY());
			press(true);
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling && Math.abs(y - mDownY) > mTouchSlop) {
				mScrolling = true;
				mLastY = y;
				cancelTap();
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
			} else if (!mScrolling && Math.abs(x - mDownX) > mTouchSlop) {
				cancelTap();
			}
			if (mScrolling) {
				scrollByDrag((int) (mLastY - y));
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPress);
			if (mScrolling) {
				mVelocity.computeCurrentVelocity(1000);
				release((int) mVelocity.getYVelocity());
			} else if (mTapValid && !mLongPressed) {
				press(false);
				CellView cell = mTouchCell;
				int cx = (int) x, cy = (int) y;
				if (cell != null) {
					cx = (int) (x + getScrollX()) - cell.getLeft();
					cy = (int) (y + getScrollY()) - cell.getTop();
				}
				if (mClickListener != null)
					mClickListener.OnItemClick(cell, cx, cy);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelTap();
			if (mScrolling || getScrollY() < 0 || getScrollY() > getMaxScroll())
				release(0);
			endTouch();
			break;
		}
		return true;
	}

	private void cancelTap() {
		mTapValid = false;
		removeCallbacks(mLongPress);
		press(false);
	}

	private void endTouch() {
		mScrolling = false;
		mTouchCell = null;
		if (mVelocity != null) {
			mVelocity.recycle();
			mVelocity = null;
		}
	}
}
