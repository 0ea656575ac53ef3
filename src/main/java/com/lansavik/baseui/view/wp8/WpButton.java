/*
 * Button whose background and text take a shared tint. Every constructor registers it with
 * CellHelper as both tint and text-tint target. setBackground goes through setBackgroundDrawable,
 * which wraps each new background in one lazily created TintDrawableHelper, and setTintColor
 * colors that wrapper and the text, using a dimmed shade while disabled.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;
import com.lansavik.baseui.view.tint.TintDrawableHelper;
import com.lansavik.baseui.view.tint.TintTarget;

public class WpButton extends Button implements TextTintTarget, TintTarget {

    /**
     * Created on the first background change, which the superclass constructor may trigger before
     * initTint runs, and reused for every later background.
     */
    TintDrawableHelper backgroundTinter;

    public WpButton(Context context) {
        super(context);
        initTint();
    }

    public WpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint();
    }

    public WpButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (backgroundTinter == null) {
            backgroundTinter = new TintDrawableHelper(getContext().getApplicationContext());
        }
        background = backgroundTinter.wrap(background);
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // An alpha of 170 out of 255 leaves the background about two thirds opaque while
            // disabled. The view is registered again after each change.
            getBackground().setAlpha(170);
            CellHelper.registerTintTarget(this);
        } else {
            getBackground().setAlpha(255);
            CellHelper.registerTintTarget(this);
        }
    }

    @Override
    public void setTintColor(int tintColor) {
        // While disabled, the color first goes through CellHelper.toDisabledColor, and the same
        // value then goes to both background and text.
        if (!isEnabled()) {
            tintColor = CellHelper.toDisabledColor(tintColor);
        }
        backgroundTinter.setColor(tintColor);
        setTextColor(tintColor);
    }

    /**
     * setTintColor already sets the text color, so the text-tint callback does nothing.
     */
    @Override
    public void setTextTint(int textTintColor) {
    }

    private void initTint() {
        CellHelper.registerTintTarget(this);
        CellHelper.registerTextTintTarget(this);
    }
}
