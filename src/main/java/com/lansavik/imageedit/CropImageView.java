/*
 * Draws the crop frame over the fitted picture and gives the frame as a rectangle in picture
 * pixels. getCropRect works from the holder's rotated width and height and the set aspect. onDraw
 * maps that rectangle through the display matrix onto the screen, darkens the area outside it and
 * outlines it.
 */
package com.lansavik.imageedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Shows the picture fitted to the view with the crop frame over it: the largest rectangle of the
 * picture of the chosen aspect, centred (the whole picture when the aspect is free).
 */
class CropImageView extends ImageViewTouchBase {

    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private int aspectX;
    private int aspectY;

    CropImageView(Context context) {
        this(context, null);
    }

    CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, scaled by the screen density.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x88000000);
    }

    /** 0 for a free aspect. */
    void setAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        invalidate();
    }

    /** The crop in the picture's pixels. */
    Rect getCropRect() {
        int w = bitmapHolder.getWidth();
        int h = bitmapHolder.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, w, h);
        }
        int cw = w;
        // For an 800 x 600 picture at 1:1, ch first comes out as 800, which is more than 600, so
        // ch and cw both become 600 and the frame is Rect(100, 0, 700, 600). The long product
        // keeps large sizes from overflowing int.
        int ch = (int) ((long) w * aspectY / aspectX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * aspectX / aspectY);
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapHolder.getBitmap() == null) {
            return;
        }
        RectF frame = new RectF(getCropRect());
        getDisplayMatrix().mapRect(frame);
        // Four shade bands: full width above and below the frame, and to the left and right only
        // between its top and bottom, so no two overlap.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
