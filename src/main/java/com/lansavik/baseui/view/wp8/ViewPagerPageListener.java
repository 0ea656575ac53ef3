package com.lansavik.baseui.view.wp8;

import android.support.v4.view.ViewPager;

/**
 * The page listener a {@link WpViewPager} registers on itself. It reports pages to the pager's own
 * listener by their wrapped index, and when a scroll ends on one of the two extra edge pages it
 * moves to the real page: without animation to the other end when looping, else back smoothly.
 */
class ViewPagerPageListener implements ViewPager.OnPageChangeListener {

    private final WpViewPager pager;
    private int virtualPosition = -1;
    private int reportedPosition = -1;

    ViewPagerPageListener(WpViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pager.pageChangeListener != null && pager.adapterWrapper != null) {
            pager.pageChangeListener.onPageScrolled(pager.adapterWrapper.toWrappedPosition(position),
                    positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        virtualPosition = position;
        if (pager.adapterWrapper == null) {
            return;
        }
        int wrapped = pager.adapterWrapper.toWrappedPosition(position);
        // An edge page and the real page it stands for are one page to the listener.
        if (wrapped != reportedPosition) {
            reportedPosition = wrapped;
            if (pager.pageChangeListener != null) {
                pager.pageChangeListener.onPageSelected(wrapped);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        WpViewPagerAdapterWrapper wrapper = pager.adapterWrapper;
        if (state == ViewPager.SCROLL_STATE_IDLE && wrapper != null && wrapper.getWrappedCount() > 1) {
            int wrapCount = wrapper.getWrappedCount();
            if (virtualPosition == 0) {
                pager.setCurrentItem(wrapper.looping ? wrapCount - 1 : 0, !wrapper.looping);
            } else if (virtualPosition == wrapCount + 1) {
                pager.setCurrentItem(wrapper.looping ? 0 : wrapCount - 1, !wrapper.looping);
            }
        }
        if (pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
