/*
 * A TextView whose text color follows the theme color from CellHelper, dimmed through
 * CellHelper.toDisabledColor while the view is disabled. The constructors, state restore and
 * setEnabled all apply the theme again, so the color matches the current enabled state.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TintTarget;

public class WpTextView extends TextView implements TintTarget {
    public WpTextView(Context context) {
        super(context);
        CellHelper.applyTheme(this);
    }

    public WpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CellHelper.applyTheme(this);
    }

    public WpTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CellHelper.applyTheme(this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Applied again after restore, so the theme color and the current enabled state decide the
        // final text color.
        CellHelper.applyTheme(this);
    }

    @Override
    public void applyThemeColor(int color) {
        // The enabled state is checked on each call, so the color reflects the state at the moment
        // the theme is applied.
        if (!isEnabled()) color = CellHelper.toDisabledColor(color);
        setTextColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The theme is reapplied, so the dimmed or full color shows at once.
        CellHelper.applyTheme(this);
    }
}
