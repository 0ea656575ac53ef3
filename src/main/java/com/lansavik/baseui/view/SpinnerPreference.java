package com.lansavik.baseui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TintTarget;
import com.lansavik.baseui.view.wp8.SpinnerItemListener;
import com.lansavik.baseui.view.wp8.WpSpinner;

/** A WP settings line with a title over a {@link WpSpinner}; android:title sets the title. */
public class SpinnerPreference extends LinearLayout implements TintTarget {

    private final TextView titleView;
    private final WpSpinner spinner;

    public SpinnerPreference(Context context) {
        this(context, null);
    }

    public SpinnerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(titleView);
        spinner = new WpSpinner(context);
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            setTitle(NormalPreference.text(context, attrs, "title"));
        }
        CellHelper.registerTintTarget(this);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** values[i] is reported by the spinner for labels[i]; the listener hears each choice. */
    public void setItems(int[] values, String[] labels, SpinnerItemListener listener) {
        spinner.setItems(values, labels, listener);
    }

    /** Shows the item at this index as the chosen one. */
    public void setShow(int index) {
        spinner.selectIndex(index);
    }

    @Override
    public void setTintColor(int color) {
        titleView.setTextColor(CellHelper.withAlpha(color, 0x99));
    }
}
