/*
 * Paints a check box square centered in its bounds and reads the colors from CellHelper on every
 * draw, so a theme change shows at the next redraw. Pressed and checked are fixed per instance, so
 * each state needs its own instance.
 */
package com.lansavik.baseui.view.wp8;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.lansavik.baseui.view.PaintedDrawable;
import com.lansavik.baseui.view.tint.CellHelper;

/**
 * The WP check box for one pressed/checked state: a square framed in the foreground color,
 * filled with the accent while pressed, with a check mark when checked.
 */
class CheckMarkDrawable extends PaintedDrawable {

    private final boolean pressed;
    private final boolean checked;
    private final int size;

    CheckMarkDrawable(View view, boolean pressed, boolean checked) {
        super(new Paint(Paint.ANTI_ALIAS_FLAG));
        this.pressed = pressed;
        this.checked = checked;
        // Intrinsic size is 26 dp converted to pixels, e.g. 52 at density 2.
        this.size = Math.round(26 * view.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        CellHelper colors = CellHelper.getInstance();
        Rect b = getBounds();
        int side = Math.min(b.width(), b.height());
        float stroke = Math.max(1f, side / 10f);
        // The square takes the shorter side and is centered, e.g. 60x40 bounds give a 40 px square
        // starting 10 px in from the left.
        float left = b.left + (b.width() - side) / 2f;
        float top = b.top + (b.height() - side) / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? colors.getAccentColor() : colors.getBackgroundColor());
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(colors.getTextColor());
        // The frame is inset by half the stroke so the whole line falls inside the square.
        canvas.drawRect(left + stroke / 2, top + stroke / 2, left + side - stroke / 2, top + side - stroke / 2, paint);
        if (checked) {
            Path mark = new Path();
            mark.moveTo(left + side * 0.25f, top + side * 0.5f);
            mark.lineTo(left + side * 0.43f, top + side * 0.7f);
            mark.lineTo(left + side * 0.75f, top + side * 0.3f);
            // The mark reuses the frame's stroke paint and foreground color at 1.5 times its
            // width.
            paint.setStrokeWidth(stroke * 1.5f);
            canvas.drawPath(mark, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
