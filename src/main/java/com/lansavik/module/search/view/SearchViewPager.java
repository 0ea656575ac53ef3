/*
 * A pager whose height matches its tallest current child, so it can wrap its content where a plain
 * pager would fill the space.
 */
package com.lansavik.module.search.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class SearchViewPager extends ViewPager {

    public SearchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A width spec of 0 is UNSPECIFIED with size 0, so each child reports its natural
            // size. Only pages already added as children are counted.
            child.measure(0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int tmpHeight = child.getMeasuredHeight();
            if (tmpHeight > height) {
                height = tmpHeight;
            }
        }
        // 最大高度
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // With no children the height stays 0, so the pager collapses until pages are added.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
