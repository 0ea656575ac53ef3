/*
 * Horizontal progress bar drawn by hand. onMeasure stores the padded content rectangle, and onDraw
 * fills it with the progress background color, then paints a bar from the left edge in proportion
 * to progress over max. The bar color comes only from setTextTint, which creates the Paint on
 * first use. The view registers for text tint at construction and again on each new progress
 * drawable.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lansavik.baseui.Colors;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;

public class WpProgressBar extends ProgressBar implements TextTintTarget {

    private Paint progressPaint;
    /**
     * Content area inside the padding, recomputed on every measure and read on every draw.
     */
    private Rect progressBounds;

    public WpProgressBar(Context context) {
        this(context, null);
    }

    public WpProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WpProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
        CellHelper.registerTextTintTarget(this);
    }

    private void initView() {
        CellHelper.registerTextTintTarget(this);
        progressBounds = new Rect();
    }

    @Override
    public void setTextTint(int color) {
        if (progressPaint == null) {
            progressPaint = new Paint();
        }
        progressPaint.setColor(color);
        postInvalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds are set after the superclass measures, because they depend on the measured size.
        progressBounds.left = getPaddingLeft();
        progressBounds.right = getMeasuredWidth() - getPaddingRight();
        progressBounds.top = getPaddingTop();
        progressBounds.bottom = getMeasuredHeight() - getPaddingBottom();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The superclass onDraw is not called, so only drawProgress paints the view, never the
        // installed progress drawable.
        drawProgress(canvas);
    }

    void drawProgress(Canvas canvas) {
        // Saving first lets restoreToCount remove the clip, so later drawing on this canvas is not
        // confined to the bar.
        int count = canvas.save();
        canvas.clipRect(progressBounds);
        canvas.drawColor(getResources().getColor(Colors.progress_bg));
        Rect rt = new Rect(progressBounds);
        // Right edge is left plus the width scaled by progress over max. For example, left 0,
        // right 200, progress 30, max 100 gives 60.
        rt.right = rt.left + (int) (rt.width() * 1.0f * getProgress() / getMax());
        canvas.drawRect(rt, progressPaint);
        canvas.restoreToCount(count);
    }
}
