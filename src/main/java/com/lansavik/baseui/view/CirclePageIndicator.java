/*
 * Draws one circle per adapter page of the bound ViewPager, filling the one at index current and
 * stroking the rest. setViewPager makes this view the pager's page-change listener, and
 * onPageSelected and setCurrentItem update current and redraw. Before a pager or adapter is set,
 * nothing is drawn.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a ViewPager, one per page; the current page's dot is filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        current = pager.getCurrentItem();
        invalidate();
    }

    /** Shows that page of the pager. */
    public void setCurrentItem(ViewPager pager, int item) {
        pager.setCurrentItem(item);
        current = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // The radius is a quarter of the height and the centres are 4r apart, with the row
        // centred: height 20, width 200 and 3 pages give r 5, a first centre at (200 - 40) / 2 =
        // 80, then 100 and 120.
        float r = getHeight() / 4f;
        float x = (getWidth() - (count - 1) * 4 * r) / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * 4 * r, getHeight() / 2f, r, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
