/*
 * A ViewPager that wraps any adapter in WpViewPagerAdapterWrapper, which can loop, and converts
 * between the wrapped adapter's positions and the wrapper's virtual positions in getCurrentItem
 * and setCurrentItem. A listener passed to setOnPageChangeListener is only stored in a field; the
 * listener actually registered with ViewPager is an internal ViewPagerPageListener that holds this
 * pager. getAdapter returns the caller's adapter. setAdapter must run before setLoopEnable or any
 * touch reaches onInterceptTouchEvent, since both use adapterWrapper without a null check.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WpViewPager extends ViewPager {
    ViewPager.OnPageChangeListener pageChangeListener;

    WpViewPagerAdapterWrapper adapterWrapper;
    /**
     * Remembered so that a wrapper created later in setAdapter receives the same setting.
     */
    private boolean boundaryCaching = false;

    /**
     * Built in the field initializer with this pager, and registered by the constructors once
     * super() has returned.
     */
    private ViewPager.OnPageChangeListener internalPageListener = new ViewPagerPageListener(this);

    public WpViewPager(Context context) {
        super(context);
        registerInternalListener();
    }

    public WpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }

    public void setLoopEnable(boolean enable) {
        this.adapterWrapper.looping = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With exactly one page, touches are never intercepted, so children keep their swipes when
        // there is nowhere to page to.
        return adapterWrapper.getCount() != 1 && super.onInterceptTouchEvent(ev);
    }

    public void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
        if (adapterWrapper != null) {
            adapterWrapper.setCacheEnabled(boundaryCaching);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // An adapter that is already a wrapper is used directly, keeping its own cache setting
        // instead of being wrapped again.
        if (!(adapter instanceof WpViewPagerAdapterWrapper)) {
            this.adapterWrapper = new WpViewPagerAdapterWrapper(adapter);
            this.adapterWrapper.setCacheEnabled(boundaryCaching);
        } else {
            this.adapterWrapper = (WpViewPagerAdapterWrapper) adapter;
        }
        super.setAdapter(adapterWrapper);
        // 设置当前索引为0
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {

        // Returns null when no adapter has been set.
        return this.adapterWrapper != null ? this.adapterWrapper.getWrappedAdapter()
                : this.adapterWrapper;
    }

    /**
     * 返回指定对象索引位置,重写了虚拟索引转换
     */
    @Override
    public int getCurrentItem() {
        // super returns the virtual position, which the wrapper maps back to the caller's index;
        // with no adapter the result is 0.
        return this.adapterWrapper != null ? this.adapterWrapper
                .toWrappedPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (this.adapterWrapper != null) {
            // Without an adapter the request is ignored.
            super.setCurrentItem(this.adapterWrapper.toVirtualPosition(item), smoothScroll);
        }
    }

    /**
     * 设置当前对象索引
     *
     * @param item 对象索引
     */
    @Override
    public void setCurrentItem(int item) {
        // Compares caller-side indexes, and only a different index scrolls, always smoothly.
        if (getCurrentItem() != item) {
            this.setCurrentItem(item, true);
        }
    }

    /**
     * 定义监听滑动事件接口
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only stored in the package-visible field; ViewPager keeps the internal listener
        // registered in the constructors.
        this.pageChangeListener = listener;
    }

    private void registerInternalListener() {
        super.setOnPageChangeListener(internalPageListener);
    }}
