/*
 * The main lock-screen view. It adds nothing to KeyguardViewBase, and each of its three
 * constructors passes its arguments straight to the matching super constructor.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;

public class KeyguardMainView extends KeyguardViewBase {

    public KeyguardMainView(Context context) {
        super(context);
    }

    public KeyguardMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
