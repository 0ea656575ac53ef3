/*
 * Forces the grid's height from its item count so it can sit inside a scrolling parent and show
 * every row without scrolling itself. Each row gets a fixed 35 dp.
 */
package com.lansavik.module.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FillGridView extends GridView{

    private int columnCount;

    public FillGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // The column count is kept here because onMeasure needs it to work out the row count.
        this.columnCount = numColumns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemCount = getAdapter() == null ? 0 : getAdapter().getCount();
        if (columnCount > 0) {
            // Example: 7 items in 3 columns give ceil(7/3) = 3 rows, so at density 2.0 the height
            // is 3*35*2 = 210 px. With zero columns the parent's spec is used unchanged.
            int rowCount = (int) Math.ceil((double) itemCount / columnCount);
            int height = (int) (rowCount * 35 * getContext().getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
