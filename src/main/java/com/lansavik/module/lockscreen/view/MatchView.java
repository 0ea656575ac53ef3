/*
 * Holds text, colour and size set beforehand and draws nothing until show() sets its flag and asks
 * for a redraw; later text or style changes appear only on the next redraw.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A view that draws one line of text, centred; shown once {@link #show()} is called. */
public class MatchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String content;
    private boolean shown;

    public MatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.WHITE);
        // CENTER alignment makes the x given to drawText the middle of the text, so getWidth() / 2
        // centres it across the view.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    public void setTextContent(String text) {
        content = text;
    }

    public void show() {
        shown = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown && content != null) {
            // Centres the text vertically: ascent is negative, so with height 100, ascent -30 and
            // descent 10, y = (100 + 30 - 10) / 2 = 60, the baseline.
            float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(content, getWidth() / 2f, y, paint);
        }
    }
}
