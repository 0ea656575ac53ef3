package com.lansavik.baseui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout with dividers between its children (the platform's, from API 11 on). */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
