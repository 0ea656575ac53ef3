package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.view.View;

/** Opens the register screen; its result comes back under request 100. */
class RegisterClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 100);
    }
}
