/*
 * Submits the login when Enter is released on the sign-in button, and leaves every other key event
 * to the view.
 */
package com.lansavik.module.usercenter.activity;

import android.view.KeyEvent;
import android.view.View;

/** Enter on the sign-in button submits the login. */
class LoginKeyListener implements View.OnKeyListener {

    private final LoginActivity activity;

    LoginKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP submits once per press; the key-down and all other keys return
        // false, so the view still handles them.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            activity.submitLogin();
            return true;
        }
        return false;
    }
}
