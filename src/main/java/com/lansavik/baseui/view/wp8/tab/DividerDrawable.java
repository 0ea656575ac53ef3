package com.lansavik.baseui.view.wp8.tab;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lansavik.baseui.view.PaintedDrawable;

/** The space between two tabs: the indicator's tab padding wide, filled with the given color. */
class DividerDrawable extends PaintedDrawable {

    private final WpTabPageIndicator indicator;

    DividerDrawable(WpTabPageIndicator indicator, int color) {
        super(new Paint());
        this.indicator = indicator;
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return indicator.tabPadding;
    }
}
