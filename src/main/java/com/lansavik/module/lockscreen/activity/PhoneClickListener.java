/*
 * Click handler that asks the owning fragment to start the system's call-button activity, which
 * opens the dialer, in a new task.
 */
package com.lansavik.module.lockscreen.activity;

import android.content.Intent;
import android.view.View;

/** Opens the phone dialer from the lock screen's shortcuts. */
class PhoneClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    PhoneClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Intent.ACTION_CALL_BUTTON).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
