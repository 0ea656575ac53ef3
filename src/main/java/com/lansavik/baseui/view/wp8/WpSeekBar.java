/*
 * Draws the seek bar itself instead of through SeekBar's progress drawable. onLayout stores the
 * padded content box in bounds. onDraw fills that box with a caller-supplied background drawable
 * if there is one, otherwise with a track in the progress_bg color plus an accent-colored progress
 * rectangle, and then paints a solid thumb. Colors come through CellHelper: the theme color
 * creates or recolors the GradientDrawable thumb, and the accent color sets progressPaint.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lansavik.baseui.Colors;
import com.lansavik.baseui.Dimens;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;
import com.lansavik.baseui.view.tint.TintTarget;

/**
 * 定义SeekBar样式
 * 改变progress
 */
public class WpSeekBar extends SeekBar implements TextTintTarget, TintTarget {


    /**
     * Padded content rectangle, recomputed on every layout and shared by both drawing paths in
     * onDraw.
     */
    private Rect bounds;
    private Drawable barBackground;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private GradientDrawable thumbDrawable;




    public WpSeekBar(Context context) {
        this(context, null);

    }

    public WpSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public WpSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }


    private void initialize() {

        // Must come first: thumbDrawable is created only in setThumb(int), which is reached
        // through applyThemeColor, and drawThumb uses it without a null check.
        CellHelper.applyTheme((TintTarget) this);
        // The paint may already exist, because the overridden setProgressDrawable routes to
        // applyAccentColor, which creates it on demand. Creating it again here would drop the
        // accent color already set.
        if (progressPaint == null)
            progressPaint = new Paint();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(Colors.progress_bg));
        bounds = new Rect();

        // Clears the platform progress drawable so progress shows only through the custom drawing
        // in onDraw, and the override applies the accent color again.
        setProgressDrawable(null);

    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
        // Every drawable change reapplies the accent, so progressPaint keeps the current accent
        // color.
        CellHelper.applyAccent((TextTintTarget) this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.left = getPaddingLeft();
        bounds.right = getMeasuredWidth() - getPaddingRight();
        bounds.top = getPaddingTop();
        bounds.bottom = getMeasuredHeight() - getPaddingBottom();
        if (barBackground != null) {
            barBackground.setBounds(bounds);
        }

    }

    /**
     * 自定义SeekBar进度条颜色
     * @param color 填充进度条颜色
     */
    @Override
    public void applyAccentColor(int color) {

        if (progressPaint == null)
            progressPaint  = new Paint();
        progressPaint.setColor(color);
        postInvalidate();
    }


    public void setBarBackground(Drawable drawable) {
        barBackground = drawable;
        // The view becomes the drawable's callback, so the drawable can ask this view to redraw.
        barBackground.setCallback(this);
        if (barBackground.isStateful()) {
            barBackground.setState(getDrawableState());
        }
        // Uses the bounds from the last layout, which are all zero before the first layout;
        // onLayout sets them again later.
        barBackground.setBounds(bounds);
        barBackground.setVisible(getVisibility() == VISIBLE, false);
        invalidate();
    }



    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // A supplied background replaces the built-in track and progress rectangles entirely; the
        // thumb is drawn in both cases.
        if (barBackground != null) {
            barBackground.draw(canvas);
        } else {
            drawProgress(canvas);
        }
        drawThumb(canvas);




    }


    void drawProgress(Canvas c) {

        //绘出进度条背景
        c.drawRect(bounds, backgroundPaint);
        //绘出进度
        Rect clip = new Rect(bounds);
        // Float math keeps the fraction from truncating to zero: width 200, progress 30, max 100
        // gives 60 past the left edge.
        clip.right = clip.left + (int) (bounds.width() * 1.0f * this.getProgress() / this.getMax());
        c.drawRect(clip, progressPaint);
    }

    void drawThumb(Canvas canvas) {
        thumbDrawable.setVisible(true, false);
        canvas.save();
        // Shifts the canvas by the left padding minus the thumb offset before the thumb draws at
        // its own bounds; restore removes the shift for anything drawn afterwards.
        canvas.translate(getPaddingLeft() - getThumbOffset(), 0);
        thumbDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 自定义SeekBar 滑块颜色
     * @param color 填充SeekBar颜色
     */
    @Override
    public void applyThemeColor(int color) {
        setThumb(color);
    }


    /**
     * 改变thumb填充颜色
     */
    public void setThumb(int color) {

        // The first call creates the thumb at the size given by the dimension resources and hands
        // it to SeekBar.setThumb(Drawable); later calls only change its fill color.
        if (thumbDrawable == null) {
            thumbDrawable = new GradientDrawable();

            int w = getResources().getDimensionPixelSize(Dimens.weight_thumb_width);
            int h = getResources().getDimensionPixelSize(Dimens.weight_thumb_height);
            thumbDrawable.setSize(w, h);
            setThumb(thumbDrawable);
        }

        thumbDrawable.setColor(color);
    }

}
