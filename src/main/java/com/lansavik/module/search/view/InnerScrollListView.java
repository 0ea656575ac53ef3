/*
 * A list that measures all of its rows and takes their full height, so it can be nested inside
 * another scrolling view.
 */
package com.lansavik.module.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class InnerScrollListView extends ListView {

    public InnerScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A quarter of Integer.MAX_VALUE fits in the 30 bits a MeasureSpec keeps for its size.
        // AT_MOST with this size lets the list report the summed height of its rows.
        int size = Integer.MAX_VALUE >> 2;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
