/*
 * Horizontal strip of tab views, one per page of a bound ViewPager, keeping the selected tab in
 * step with the pager. setViewPager registers the strip as the pager's page change listener and
 * builds the tabs through updateTabs; each page event is then forwarded to an optional listener
 * from setOnPageChangeListener. Selecting a page marks its tab selected at full opacity, dims the
 * others and posts a runnable aimed at that tab. Scrolling runs as a ScrollerCompat animation that
 * computeScroll applies frame by frame through scrollTo.
 */
package com.lansavik.baseui.view.wp8.tab;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.anim.view.ViewAlphaHelper;
import com.lansavik.baseui.view.IcsLinearLayout;

public class WpTabPageIndicator extends IcsLinearLayout implements TabIndicator {
	OnTabReselectedListener reselectedListener;
	ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private final View.OnClickListener tabClickListener;
	int pendingSelection;
	int tabPadding;
	/**
	 * Most recent scroll request, kept so it can be cancelled by a newer one, posted again on
	 * attach and removed on detach.
	 */
	Runnable scrollRunnable;
	private int selectedIndex;
	private float density;
	private static final CharSequence EMPTY_TITLE = "";

	public WpTabPageIndicator(Context context) {
		this(context, null);
	}

	public WpTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.tabClickListener = new TabClickListener(this);
		this.pendingSelection = -1;
		setHorizontalScrollBarEnabled(false);

		this.scroller = ScrollerCompat.create(context,
				new LinearInterpolator());

		setOrientation(LinearLayout.HORIZONTAL);
		this.density = getResources().getDisplayMetrics().density;
		// Tab padding of 20 density-independent pixels, e.g. 40 px at density 2.
		this.tabPadding = (int) (20.0F * this.density);

		setDividerDrawable(new DividerDrawable(this, 0));
		setShowDividers(2);
		setHorizontalFadingEdgeEnabled(false);
		if (Build.VERSION.SDK_INT >= 9) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		setEnabled(false);

	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		this.reselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
		getChildCount();
		// Mode 0 is UNSPECIFIED; any other width mode is replaced by AT_MOST Integer.MAX_VALUE, so
		// the tabs are measured as if the width were unbounded.
		boolean needsTabWidthAdjustment = (widthSpecMode != 0);

		if (needsTabWidthAdjustment) {
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					2147483647,
					View.MeasureSpec.AT_MOST);
		}
		getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		getMeasuredWidth();
	}

	private void scheduleScrollToTab(int position) {
		View child = getChildAt(position);
		// Cancels a still-pending request so only the latest selected tab is scrolled to.
		if (this.scrollRunnable != null) {
			removeCallbacks(this.scrollRunnable);
		}
		this.scrollRunnable = new ScrollToTabRunnable(this, child);
		post(this.scrollRunnable);
	}

	private ScrollerCompat scroller;
	/**
	 * Offset last applied by computeScroll; smoothScrollTo starts its animation from here rather
	 * than from getScrollX.
	 */
	private int currentScrollX;
	private int currentScrollY;
	/**
	 * Scroll animation length in milliseconds.
	 */
	private int scrollDuration = 165;

	@Override
	public void computeScroll() {
		// Applies one step of the running animation and invalidates to get the next frame; once
		// the scroller finishes, no further frame is requested here.
		if (this.scroller.computeScrollOffset()) {
			int x = this.scroller.getCurrX();
			int y = this.scroller.getCurrY();

			scrollTo(x, y);
			this.currentScrollX = x;
			this.currentScrollY = y;
			invalidate();
		}
	}

	void smoothScrollTo(int destX, int destY) {
		// A new target replaces any running animation. Only x moves: from offset 100 to destX 300
		// the scroll covers dx = 200 over 165 ms, and destY is ignored.
		if (!this.scroller.isFinished()) {
			this.scroller.abortAnimation();
		}
		int startX = this.currentScrollX;
		int dx = destX - startX;

		this.scroller.startScroll(startX, 0, dx, 0, this.scrollDuration);
		invalidate();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A scroll request made while detached is posted once attached; the field is not cleared
		// after it runs, so each re-attach posts the last request again.
		if (this.scrollRunnable != null)
			post(this.scrollRunnable);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (this.scrollRunnable != null)
			removeCallbacks(this.scrollRunnable);
	}

	private void addTab(int index, CharSequence text, int iconResId) {
		TabView tabView = new TabView(this, getContext());
		tabView.index = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(this.tabClickListener);
		tabView.setText(text);

		// Resource id 0 means no icon; updateTabs always passes 0.
		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}

		// Width wraps content, height fills the strip, and weight 1 shares extra width equally
		// among tabs.
		addView(tabView, new LinearLayout.LayoutParams(-2, -1, 1.0F));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (this.pageChangeListener != null)
			this.pageChangeListener.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (this.pageChangeListener != null)
			this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight in step when the user swipes; the pager's setCurrentItem inside
		// then targets the page it already shows.
		setCurrentItem(position);

		if (this.pageChangeListener != null)
			this.pageChangeListener.onPageSelected(position);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing; a previously bound pager loses this listener
		// even if the adapter check below then throws.
		if (this.viewPager == view) {
			return;
		}
		if (this.viewPager != null) {
			this.viewPager.setOnPageChangeListener(null);
		}
		PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		this.viewPager = view;
		view.setOnPageChangeListener(this);
		updateTabs();
	}

	public void updateTabs() {
		// Tabs are rebuilt from scratch; a page without a title gets an empty one.
		removeAllViews();
		PagerAdapter adapter = this.viewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; ++i) {
			CharSequence tabTitle = adapter.getPageTitle(i);
			if (tabTitle == null) {
				tabTitle = EMPTY_TITLE;
			}
			addTab(i, tabTitle, 0);
		}
		// Clamps the selection to the new tab count: index 5 with three tabs becomes 2, and with
		// no tabs becomes 0.
		if (this.selectedIndex >= count) {
			this.selectedIndex = Math.max(count - 1, 0);
		}
		setCurrentItem(this.selectedIndex);
		requestLayout();
	}

	public void setCurrentItem(int item) {
		// setViewPager must be called first.
		if (this.viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		this.selectedIndex = item;
		this.viewPager.setCurrentItem(item);

		int tabCount = getChildCount();
		for (int i = 0; i < tabCount; ++i) {
			View child = getChildAt(i);
			boolean isSelected = i == item;
			child.setSelected(isSelected);
			// Only the selected tab triggers a scroll; the 0.45 alpha on the others is what marks
			// them visually as unselected.
			if (isSelected) {
				setTabAlpha(child, 1.0F);
				scheduleScrollToTab(item);
			} else {
				setTabAlpha(child, 0.45F);
			}
		}
	}

	private void setTabAlpha(View tabView, float value) {
		ViewAlphaHelper.setAlpha(tabView, value);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}
}
