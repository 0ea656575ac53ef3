/*
 * Image view that keeps its image and shows it only in tinted form. setImageDrawable and
 * setImageResource store the drawable and register the view as a tint target. The superclass gets
 * the image only when setTintColor applies a SRC_IN filter and passes it on. The background is a
 * fixed layer resource recolored through setTextTint, and attaching or detaching toggles the
 * stored drawable's visibility.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lansavik.baseui.Drawables;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;
import com.lansavik.baseui.view.tint.TintDrawableHelper;
import com.lansavik.baseui.view.tint.TintTarget;

public class WpImageView extends ImageView implements TextTintTarget, TintTarget {

    private TintDrawableHelper tinter;
    private Drawable sourceDrawable;

    public WpImageView(Context context) {
        super(context);
        initView();
    }

    public WpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WpImageView(Context context, AttributeSet attrs, int definionStyleAttr) {
        super(context, attrs, definionStyleAttr);
        initView();
    }

    protected void initView() {
        tinter = new TintDrawableHelper(getContext());
        setBackgroundResource(Drawables.base_layer_image_bg);
        // The overridden setImageDrawable may already have stored an image from the layout while
        // the superclass constructor ran, so that image is kept.
        if (sourceDrawable == null) {
            sourceDrawable = getDrawable();
        }
        if (sourceDrawable != null) {
            CellHelper.applyTheme(this);
        }
        CellHelper.registerTextTintTarget(this);
    }

    @Override
    public void setTextTint(int backgroundTintColor) {
        setBackgroundDrawable(tinter.applyColor(getBackground()));
        invalidate();
    }

    @Override
    public void setTintColor(int imageTintColor) {
        if (tinter != null && sourceDrawable != null) {
            // SRC_IN keeps the image's alpha and replaces its color, so the shape is drawn solid
            // in the tint color.
            sourceDrawable.setColorFilter(imageTintColor, PorterDuff.Mode.SRC_IN);
            super.setImageDrawable(sourceDrawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        this.setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The superclass is not given the drawable here; it appears only once a tint color is
        // delivered.
        sourceDrawable = drawable;
        CellHelper.registerTintTarget(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sourceDrawable != null) {
            sourceDrawable.setVisible(getVisibility() == View.VISIBLE, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sourceDrawable != null) {
            sourceDrawable.setVisible(false, false);
        }
    }
}
