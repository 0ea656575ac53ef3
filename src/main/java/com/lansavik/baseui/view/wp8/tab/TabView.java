package com.lansavik.baseui.view.wp8.tab;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lansavik.baseui.view.tint.CellHelper;

/** One pivot header of a {@link WpTabPageIndicator}: large text in the foreground color. */
class TabView extends TextView {

    int index;

    TabView(WpTabPageIndicator indicator, Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        setTextColor(CellHelper.getInstance().getTextColor());
    }
}
