package com.lansavik.baseui.view;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A drawable that draws with one paint, which takes its alpha and color filter; translucent. */
public abstract class PaintedDrawable extends Drawable {

    protected final Paint paint;

    protected PaintedDrawable(Paint paint) {
        this.paint = paint;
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
