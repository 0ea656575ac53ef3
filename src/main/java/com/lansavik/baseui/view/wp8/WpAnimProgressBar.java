/*
 * Shows an indeterminate spinner whose color follows a shared tint: every constructor ends in
 * initSpinner, which installs an IndeterminateSpinnerDrawable sized from a dimension resource and
 * registers the view with CellHelper, which then hands colors to setTintColor.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lansavik.baseui.Dimens;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.IndeterminateSpinnerDrawable;
import com.lansavik.baseui.view.tint.TintTarget;

public class WpAnimProgressBar extends ProgressBar implements TintTarget {

    private IndeterminateSpinnerDrawable spinner;

    public WpAnimProgressBar(Context context) {
        this(context, null);
    }

    public WpAnimProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpinner();
    }

    public WpAnimProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSpinner();
    }

    /**
     * Indeterminate mode is set before the drawable is installed, so the bar shows the spinner
     * instead of a progress track, and registration comes last, once spinner exists.
     */
    private void initSpinner() {
        setIndeterminate(true);
        Resources res = getContext().getResources();
        spinner = new IndeterminateSpinnerDrawable(res.getDimensionPixelSize(Dimens.progress_window_circle), 0.3f);
        setIndeterminateDrawable(spinner);
        CellHelper.registerTintTarget(this);
    }

    @Override
    public void setTintColor(int tintColor) {
        // spinner is still null until initSpinner has run, so a color that arrives earlier is
        // dropped.
        if (spinner != null) {
            spinner.setColor(tintColor);
        }
    }
}
