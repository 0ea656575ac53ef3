/*
 * A lock-screen container with no behaviour of its own. Both constructors need an AttributeSet and
 * pass straight to KeyguardViewBase.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;

public class KeyguardContainer extends KeyguardViewBase {
    public KeyguardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
