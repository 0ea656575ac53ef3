/*
 * A touch element that, when attached to a KeyguardActivity, sends that activity to the back
 * through moveToBack; any other activity is ignored.
 */
package com.lansavik.module.lockscreen.bean.element;

import android.app.Activity;

import com.lansavik.module.lockscreen.activity.KeyguardActivity;

/**
 *
 * 解锁方式，只针对外部KeyguardActivity类
 *
 */
public class UnlockMethod extends TouchElement {

    public UnlockMethod() {
    }

    public UnlockMethod(int left, int top) {
        super(left, top);
    }

    @Override
    public void attachTo(Activity activity) {
        if (activity instanceof KeyguardActivity) {
            ((KeyguardActivity) activity).moveToBack();
        }
    }
}
