package com.lansavik.baseui.view.tint;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Colors drawables with SRC_IN, so only their opaque pixels take the color. An instance keeps the
 * drawable it wrapped and recolors it on {@link #setColor}.
 */
public class TintDrawableHelper {

    private Drawable drawable;
    private Integer color;

    public TintDrawableHelper(Context context) {
    }

    public static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Keeps the drawable, colored with the current color if one was set, and returns it. */
    public Drawable wrap(Drawable drawable) {
        this.drawable = drawable;
        return applyColor(drawable);
    }

    /** Colors the drawable with the current color, if one was set, and returns it. */
    public Drawable applyColor(Drawable drawable) {
        if (color != null) {
            tint(drawable, color);
        }
        return drawable;
    }

    public void setColor(int color) {
        this.color = color;
        tint(drawable, color);
    }
}
