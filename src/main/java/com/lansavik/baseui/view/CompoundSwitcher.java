/*
 * A horizontal row with a title that takes all spare width and a switch at the right. Check state,
 * listener and touch enabling pass straight to the switch, and setEnabled reaches both the row and
 * the switch. The constructor reads android:title through NormalPreference.text and registers the
 * row with CellHelper, whose setTintColor calls then color the title.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TintTarget;
import com.lansavik.baseui.view.wp8.WpSimpleSwitch;

/** A WP settings line: a title beside a {@link WpSimpleSwitch}; android:title sets the title. */
public class CompoundSwitcher extends LinearLayout implements TintTarget {

    private final TextView titleView;
    private final WpSimpleSwitch switcher;

    public CompoundSwitcher(Context context) {
        this(context, null);
    }

    public CompoundSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Zero width with weight 1 lets the title fill what the switch leaves, keeping the switch
        // at the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        switcher = new WpSimpleSwitch(context);
        addView(switcher);
        if (attrs != null) {
            setTitle(NormalPreference.text(context, attrs, "title"));
        }
        CellHelper.registerTintTarget(this);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setChecked(boolean checked) {
        switcher.setChecked(checked);
    }

    public boolean isChecked() {
        return switcher.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // The listener goes to the inner switch, so it receives the switch, not this row, as its
        // button.
        switcher.setOnCheckedChangeListener(listener);
    }

    /** false: a touch no longer turns the switch; only code (and a click listener) changes it. */
    public void setCheckEnable(boolean enable) {
        switcher.setTouchEnabled(enable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // super alone would not disable the child switch.
        switcher.setEnabled(enabled);
    }

    @Override
    public void setTintColor(int color) {
        titleView.setTextColor(color);
    }
}
