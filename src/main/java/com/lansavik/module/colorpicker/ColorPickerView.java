package com.lansavik.module.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue strip: a touch chooses the hue. The colour is that hue at a shade (0 white, 50 the pure
 * hue, 100 black) and an alpha, both set by the caller.
 */
public class ColorPickerView extends View {

    private final Paint huePaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float hue;
    private float shade = 0.5f;
    private int color = Color.RED;
    private ColorChangeListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
    }

    /** The shade (0-100) of a colour: from white to its pure hue, then to black. */
    public static int colorToPercent(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return Math.round(hsv[2] >= 1f ? hsv[1] * 50 : 50 + (1 - hsv[2]) * 50);
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        shade = colorToPercent(color) / 100f;
        this.color = color;
        invalidate();
    }

    /** Sets the shade (0-1) and answers the colour. */
    public int setSaturation(float shade) {
        this.shade = shade;
        return shadeColor();
    }

    /** Sets the alpha (0-255) and answers the colour. */
    public int setPickerAlpha(int alpha) {
        color = (color & 0x00ffffff) | (alpha << 24);
        return color;
    }

    public int getColor() {
        return color;
    }

    /** The colour becomes the hue at the shade, its alpha kept. */
    private int shadeColor() {
        float s = shade <= 0.5f ? shade * 2 : 1f;
        float v = shade <= 0.5f ? 1f : 1f - (shade - 0.5f) * 2;
        color = Color.HSVToColor(Color.alpha(color), new float[] {hue, s, v});
        return color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[] {i * 60f % 360, 1f, 1f});
        }
        colors[6] = Color.RED;
        huePaint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        float x = hue / 360f * getWidth();
        canvas.drawLine(x, 0, x, getHeight(), markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        hue = Math.max(0f, Math.min(359.9f, event.getX() / getWidth() * 360f));
        invalidate();
        shadeColor();
        if (listener != null) {
            listener.onColorChanged(color);
        }
        return true;
    }
}
