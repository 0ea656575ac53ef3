/*
 * Rating bar whose star color follows the shared tint. Each new progress drawable registers the
 * view with CellHelper, and setTintColor applies a SRC_IN filter to the layer with the android
 * progress id.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TintTarget;

public class WpRatingBar extends RatingBar implements TintTarget {

    public WpRatingBar(Context context) {
        this(context, null);
    }

    public WpRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WpRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTintColor(int tintColor) {
        // Only a LayerDrawable is tinted, and other drawables keep their colors. Within it, only
        // the filled layer is filtered, so empty stars stay untinted.
        Drawable progressBar = getProgressDrawable();
        if (progressBar instanceof LayerDrawable) {
            ((LayerDrawable) progressBar).findDrawableByLayerId(android.R.id.progress).setColorFilter(tintColor,
                    PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
        CellHelper.registerTintTarget(this);
    }
}
