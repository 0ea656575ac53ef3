/*
 * Wraps a PagerAdapter so a ViewPager can loop: with two or more pages it adds one pager position
 * at each end that maps to the page at the opposite end. Each pager position goes through
 * toWrappedPosition before reaching the wrapped adapter, unless that adapter is itself a wrapper,
 * in which case positions pass through unchanged. With caching on, items leaving the first or last
 * real position are held in cachedItems and returned when that position is instantiated again. For
 * fragment adapters it tracks the primary fragment to switch menus, and with exactly two pages it
 * fills the end positions with bitmap copies of fragment views.
 */
package com.lansavik.baseui.view.wp8;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansavik.baseui.view.menu.MenuDebugLogger;

public class WpViewPagerAdapterWrapper extends PagerAdapter {

	private PagerAdapter wrappedAdapter;
	/**
	 * True when the wrapped adapter hands out fragments; this enables fragment lookup, menu
	 * switching and the two-page image placeholders.
	 */
	private boolean usesFragments;
	/**
	 * When wrapping another wrapper, positions are passed on unmapped, leaving the loop mapping to
	 * the inner wrapper.
	 */
	private boolean wrapsWrapper = false;
	boolean looping = true;

	private boolean cacheEnabled;
	/**
	 * Items held back by destroyItem, keyed by pager position; each entry is used once by
	 * instantiateItem or destroyed when the data set changes.
	 */
	private SparseArray<PendingItem> cachedItems = new SparseArray<PendingItem>();

	/**
	 * Placeholder image views for the two-page end positions, keyed by pager position and reused
	 * when that position is instantiated again.
	 */
	private SparseArray<View> imageViews = new SparseArray<View>(3);

	/**
	 * Fragment last made primary in setPrimaryItem; any other fragment is instantiated with its
	 * menu and user-visible hint off.
	 */
	private Fragment currentPrimaryFragment = null;

	WpViewPagerAdapterWrapper(PagerAdapter adapter) {
		wrappedAdapter = adapter;
		if (wrappedAdapter instanceof FragmentPagerAdapter
				|| wrappedAdapter instanceof FragmentStatePagerAdapter) {
			this.usesFragments = true;
		} else if (wrappedAdapter instanceof WpViewPagerAdapterWrapper) {
			wrapsWrapper = true;
		}
	}

	void setCacheEnabled(boolean enabled) {
		this.cacheEnabled = enabled;
	}

	/**
	 * Returns null unless the wrapped adapter is a FragmentPagerAdapter or
	 * FragmentStatePagerAdapter.
	 */
	private Fragment getFragment(int position) {
		Fragment f = null;
		if (usesFragments) {
			if (wrappedAdapter instanceof FragmentPagerAdapter) {
				f = ((FragmentPagerAdapter) wrappedAdapter).getItem(position);
			} else if (wrappedAdapter instanceof FragmentStatePagerAdapter) {
				f = ((FragmentStatePagerAdapter) wrappedAdapter)
						.getItem(position);
			}
		}
		return f;
	}

	@Override
	public void notifyDataSetChanged() {
		// Cached items are keyed by old pager positions, so they are destroyed and dropped when the
		// data set changes rather than being handed back for a different page.
		for (int i = 0; i < cachedItems.size(); i++) {
			PendingItem pi = cachedItems.valueAt(i);
			wrappedAdapter.destroyItem(pi.container, pi.position, pi.item);
		}
		this.cachedItems = new SparseArray<PendingItem>();
		super.notifyDataSetChanged();
	}

	/**
	 * Transform the position in the hosting ViewPager to its corresponding
	 * position inside this wrapper's hosted adapter.
	 * 
	 * @param pager_position
	 *            the position in the hosting ViewPager
	 * @return the equivalent position wrapped inside the hosted adapter, as if
	 *         we were using an inifinite loop.
	 */
	int toWrappedPosition(int pager_position) {
		int wrapped_pos = 0;
		int wrap_count = getWrappedCount();
		if (wrap_count != 0) {
			// Pager position 1 is the first real page, so one is subtracted; because Java's %
			// keeps the sign, a negative result is wrapped. With three pages, position 0 gives -1
			// % 3 = -1, corrected to 2 (the last page), and position 4 gives 3 % 3 = 0 (the first
			// page). An empty adapter yields 0.
			wrapped_pos = (pager_position - 1) % wrap_count;
			if (wrapped_pos < 0) {
				wrapped_pos = wrap_count + wrapped_pos;
			}
		}
		return wrapped_pos;
	}

	/**
	 * Transform a wrapped adapter position to its corresponding position inside
	 * the hosting ViewPager.
	 * 
	 * @param wrapped_position
	 *            the position in the wrapped adapter
	 * @return its position inside the hosting ViewPager
	 */
	public int toVirtualPosition(int wrapped_position) {
		int v_pos = wrapped_position;
		int wrap_count = getWrappedCount();
		// A single page has no end positions, so its index is kept; otherwise the index moves past
		// the leading loop position, e.g. wrapped 0 becomes pager 1. An empty adapter also takes
		// the +1 branch.
		if (wrap_count == 1) {
			v_pos = wrapped_position;
		} else {
			v_pos = wrapped_position + 1;
		}
		return v_pos;
	}

	private int getFirstVirtualPosition() {
		return 1;
	}

	private int getLastVirtualPosition() {
		// Last real page in pager positions: with four pages this is 1 + 4 - 1 = 4, leaving 0 and
		// 5 as loop positions.
		return getFirstVirtualPosition() + getWrappedCount() - 1;
	}

	@Override
	public int getCount() {
		int this_count = 0;
		int wrap_count = wrappedAdapter.getCount();
		// One page gets no loop positions, so nothing can be swiped past it; two or more get one
		// extra at each end, e.g. three pages give a count of five.
		if (wrap_count == 0) {
			this_count = 0;
		} else if (wrap_count == 1) {
			this_count = 1;
		} else {
			this_count = wrappedAdapter.getCount() + 2; // Allows loop in the
														// ends.
		}
		return this_count;
	}

	/**
	 * Will return the number of fragments / pages contained by this wrapper's
	 * wrapped adapter.
	 * 
	 * @return the "real" number of pages that need to be instantiated.
	 * */
	public int getWrappedCount() {
		int wrap_count = 0;
		if (wrappedAdapter != null) {
			wrap_count = wrappedAdapter.getCount();
		}
		return wrap_count;
	}

	public PagerAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int wrappedPosition;
		if (!wrapsWrapper) {
			wrappedPosition = toWrappedPosition(position);
		} else {
			wrappedPosition = position;
		}
		Fragment fragment = getFragment(wrappedPosition);
		// Non-fragment adapters skip this, since fragment and currentPrimaryFragment both stay
		// null. It runs before the cache check, so a cached item is also hidden.
		if (currentPrimaryFragment != fragment) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}

		if (cacheEnabled) {
			// A cached item is returned only for the same pager position it was destroyed at, and
			// is removed so it is handed out once.
			PendingItem pi = cachedItems.get(position);
			if (pi != null) {
				cachedItems.remove(position);
				return pi.item;
			}
		}
		Object res;
		// With exactly two pages, pager positions 0 and 2 both map to wrapped page 1, and 1 and 3
		// both map to page 0, so one fragment would be needed at two positions; the ends get image
		// copies instead.
		if (usesFragments && getWrappedCount() == 2) {
			if (fragment != null) {
				View fragmentView = fragment.getView();
				if (fragmentView != null
						&& fragmentView.isDrawingCacheEnabled() == false) {
					// The drawing cache lets instantiateFragmentView take a bitmap of this
					// fragment's view for the end copies.
					fragmentView.setDrawingCacheEnabled(true);
					fragmentView
							.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
				}
			}
			res = instantiateFragmentView(container, position, wrappedPosition,
					fragment);
			// Null comes back for the real positions 1 and 2, which fall through to the wrapped
			// adapter.
			if (res != null) {
				return res;
			}
		}
		res = wrappedAdapter.instantiateItem(container, wrappedPosition);
		return res;
	}

	private Object instantiateFragmentView(ViewGroup container, int position,
			int wrappedPosition, Fragment fragment) {
		Object res = null;
		ImageView view;
		if ((position == 1 || position == 2)) {
			view = null;
		} else {
			// A reused placeholder keeps its previous image if the fragment has no view or no
			// usable bitmap yet.
			view = (ImageView) imageViews.get(position);
			if (view == null) {
				view = new InnerImageView(container.getContext());
			}
			if (fragment != null) {
				MenuDebugLogger.getInstance().log("fragment:" + fragment.getClass().getName());
				View fragmentView = fragment.getView();
				if (fragmentView != null) {
					Bitmap bitmap = fragmentView.getDrawingCache();
					if (bitmap != null && !bitmap.isRecycled()) {
						view.setImageBitmap(bitmap);
					}
				}
			}
			// The view is added to the container each time this position is instantiated;
			// destroyItem removes it again.
			addImageView(container, position, view);
		}

		res = view;
		return res;
	}

	private void addImageView(ViewGroup container, int position, View view) {
		container.addView(view);
		imageViews.put(position, view);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int first = getFirstVirtualPosition();
		int last = getLastVirtualPosition();
		int wrappedPosition;
		if (!wrapsWrapper) {
			wrappedPosition = toWrappedPosition(position);
		} else {
			wrappedPosition = position;
		}

		// The first and last real pages are parked in the cache instead of being destroyed, so
		// instantiateItem can return the same object for that position.
		if (cacheEnabled && (position == first || position == last)) {
			this.cachedItems.put(position, new PendingItem(container,
					wrappedPosition, object));
		} else if (usesFragments && (position < first || position > last)) {
			if (getWrappedCount() == 2) {
				View imageView = imageViews.get(position);
				removeImageView(container, position, imageView);
			}
		} else {
			// Everything else, including every position of a non-fragment adapter with caching
			// off, is destroyed by the wrapped adapter at the mapped position.
			wrappedAdapter.destroyItem(container, wrappedPosition, object);
		}
	}

	private void removeImageView(ViewGroup container, int position, View view) {
		if (view != null) {
			container.removeView(view);
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		wrappedAdapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		boolean res;
		// Placeholder images are their own page views; any other object is checked by the wrapped
		// adapter.
		if (object instanceof InnerImageView) {
			res = view == object;
		} else {
			res = wrappedAdapter.isViewFromObject(view, object);
		}
		return res;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		wrappedAdapter.restoreState(state, loader);
	}

	@Override
	public Parcelable saveState() {
		return wrappedAdapter.saveState();
	}

	@Override
	public void startUpdate(ViewGroup container) {
		wrappedAdapter.startUpdate(container);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Placeholder images carry no fragment, so the primary fragment and its menu stay as they
		// are.
		if (object instanceof InnerImageView) {
			return;
		}
		int wrappedPosition;
		if (!wrapsWrapper) {
			wrappedPosition = toWrappedPosition(position);
		} else {
			wrappedPosition = position;
		}

		Fragment fragment = getFragment(wrappedPosition);
		// Adapters that do not hold fragments have no menu to show or hide.
		if (fragment == null) {
			return;
		}

		MenuDebugLogger.getInstance().log("fragment:" + fragment.getClass().getName());
		// Switching primary hides the previous fragment's menu and user-visible hint; the new
		// fragment's menu is shown below on every call, even when it is already primary.
		if (fragment != currentPrimaryFragment) {
			if (currentPrimaryFragment != null) {
				currentPrimaryFragment.setUserVisibleHint(false);
				MenuDebugLogger.getInstance().log("mCurrentPrimaryItem:" + currentPrimaryFragment.getClass().getName());
				currentPrimaryFragment.setMenuVisibility(false);
			}
			currentPrimaryFragment = fragment;
		}

		MenuDebugLogger.getInstance().log(position);
		fragment.setMenuVisibility(true);
	}
}
