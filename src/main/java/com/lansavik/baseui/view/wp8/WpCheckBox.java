/*
 * Check box that draws its own check mark with four CheckMarkDrawable instances, one for each
 * combination of pressed and checked, and a StateListDrawable picks among them. The shared tint
 * reaches only the label text.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TintTarget;

public class WpCheckBox extends CheckBox implements TintTarget {

    public WpCheckBox(Context context) {
        super(context);
        initStates();
    }

    public WpCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStates();
    }

    public WpCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStates();
    }

    /**
     * StateListDrawable uses the first entry whose states all match, and a negated id requires
     * that state to be absent. The four entries therefore cover every pressed and checked
     * combination, with no overlap.
     */
    protected void initStates() {
        CellHelper.registerTintTarget(this);

        StateListDrawable backgroundList = new StateListDrawable();
        // The two flags given to CheckMarkDrawable mirror the entry's pressed and checked states,
        // in that order.
        backgroundList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_checked}, new CheckMarkDrawable(this, true, true));
        backgroundList.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_checked}, new CheckMarkDrawable(this, true, false));
        backgroundList.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}, new CheckMarkDrawable(this, false, true));
        backgroundList.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked}, new CheckMarkDrawable(this, false, false));
        setButtonDrawable(backgroundList);
    }

    @Override
    public void setTintColor(int tintColor) {
        setTextColor(tintColor);
    }

}
