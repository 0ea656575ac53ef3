/*
 * Each click starts FindPasswordActivity from the login screen; no result is awaited, unlike the
 * register button's request 100.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.view.View;

/** Opens the password recovery page. */
class ForgetPasswordClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    ForgetPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FindPasswordActivity.class));
    }
}
