package com.lansavik.module.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid that measures all its rows, to sit at full height inside a pager or scroll view. */
public class InnerScrollGridView extends GridView {

    public InnerScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
