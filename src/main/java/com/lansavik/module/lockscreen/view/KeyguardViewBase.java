/*
 * An abstract RelativeLayout shared by the keyguard views. It declares no members and only
 * provides the three standard view constructors for subclasses to call.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class KeyguardViewBase extends RelativeLayout {
    public KeyguardViewBase(Context context) {
        super(context);
    }

    public KeyguardViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
