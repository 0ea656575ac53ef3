/*
 * A click hands off to LoginActivity.submitLogin, the same call LoginKeyListener makes for the
 * Enter key.
 */
package com.lansavik.module.usercenter.activity;

import android.view.View;

/** The sign-in button submits the login. */
class LoginClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitLogin();
    }
}
