package com.lansavik.module.usercenter.activity;

import android.os.CountDownTimer;

import com.lansavik.module.usercenter.StringRes;

/** While a sent code is fresh the code button shows the seconds left; then it can ask again. */
class CodeCountDownTimer extends CountDownTimer {

    private final RegisterActivity activity;

    CodeCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.codeButton.setEnabled(false);
        activity.codeButton.setText(activity.getString(StringRes.usercenter_code_wait, (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        activity.codeButton.setEnabled(true);
        activity.codeButton.setText(StringRes.usercenter_get_code);
    }
}
