package com.lansavik.baseui.view.wp8.tab;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** The space between two tabs: the indicator's tab padding wide, filled with the given color. */
class DividerDrawable extends Drawable {

    private final WpTabPageIndicator indicator;
    private final Paint paint = new Paint();

    DividerDrawable(WpTabPageIndicator indicator, int color) {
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

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
