/*
 * Text view whose text color follows the shared text tint: all constructors lead to the
 * three-argument one, which registers the view with CellHelper, and each setTextTint call applies
 * the color directly.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;

public class WpColorTextView extends TextView implements TextTintTarget {

    public WpColorTextView(Context context) {
        this(context, null);
    }

    public WpColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WpColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CellHelper.registerTextTintTarget(this);
    }

    @Override
    public void setTextTint(int textColor) {
        setTextColor(textColor);
    }
}
