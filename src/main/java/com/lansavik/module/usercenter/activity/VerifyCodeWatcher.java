package com.lansavik.module.usercenter.activity;

import android.text.Editable;

import com.lansavik.baseui.view.TextWatcherAdapter;

/** Once a verification code is typed, the code button stops counting down. */
class VerifyCodeWatcher extends TextWatcherAdapter {

    private final RegisterActivity activity;

    VerifyCodeWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().trim().length() > 0 && activity.timer != null) {
            activity.timer.cancel();
            activity.timer.onFinish();
        }
    }
}
