package com.lansavik.module.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one child as wide as itself but half again as tall, aligned at the top, so that the part
 * below its bounds can be scrolled into view.
 */
public class OverBoundLayout extends FrameLayout {

    private static final float OVER_RATIO = 1.5f;

    public OverBoundLayout(Context context) {
        super(context);
    }

    public OverBoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getOwnChildView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** How far the child reaches below this layout. */
    public int getChildOverHeight() {
        View child = getOwnChildView();
        return child != null ? Math.max(0, child.getMeasuredHeight() - getMeasuredHeight()) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        View child = getOwnChildView();
        if (child != null) {
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (h * OVER_RATIO), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getOwnChildView();
        if (child != null) {
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
