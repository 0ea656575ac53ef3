/*
 * Draws a round-capped stroked arc inside the largest centered square of its bounds and turns its
 * start angle with the level, redrawing on every level change.
 */
package com.lansavik.baseui.view.tint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lansavik.baseui.view.PaintedDrawable;

/**
 * A ring arc that turns with the drawable's level, which ProgressBar advances while indeterminate.
 * The arc covers sweepFraction of the circle, e.g. 0.3 draws 108 degrees.
 */
public class IndeterminateSpinnerDrawable extends PaintedDrawable {

    private final int size;
    private final float sweepFraction;
    private final RectF arcBounds = new RectF();

    public IndeterminateSpinnerDrawable(int size, float sweepFraction) {
        super(new Paint(Paint.ANTI_ALIAS_FLAG));
        this.size = size;
        this.sweepFraction = sweepFraction;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffffffff);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float diameter = Math.min(b.width(), b.height());
        // The stroke is a tenth of the diameter but at least 1 px, and the arc rectangle is inset
        // by half the stroke so the line stays inside the square, e.g. 100 px gives a 10 px stroke
        // and a rectangle from 5 to 95.
        float stroke = Math.max(1f, diameter / 10f);
        paint.setStrokeWidth(stroke);
        float left = b.exactCenterX() - diameter / 2f + stroke / 2f;
        float top = b.exactCenterY() - diameter / 2f + stroke / 2f;
        arcBounds.set(left, top, left + diameter - stroke, top + diameter - stroke);
        // Level 0-10000 is one full turn.
        float start = getLevel() * 360f / 10000f - 90f;
        // The minus 90 puts level 0 at the top; level 2500 starts at 0 degrees, the right side,
        // and higher levels move clockwise.
        canvas.drawArc(arcBounds, start, 360f * sweepFraction, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true reports that the drawable changed.
        invalidateSelf();
        return true;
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
