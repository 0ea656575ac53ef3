package com.lansavik.module.usercenter.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Once a verification code is typed, the code button stops counting down. */
class VerifyCodeWatcher implements TextWatcher {

    private final RegisterActivity activity;

    VerifyCodeWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().trim().length() > 0 && activity.timer != null) {
            activity.timer.cancel();
            activity.timer.onFinish();
        }
    }
}
