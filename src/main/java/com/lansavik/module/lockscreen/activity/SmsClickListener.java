/*
 * Click handler that starts, through the owning fragment, the main activity for the SMS/MMS
 * directory type, letting the system pick the messaging app in a new task.
 */
package com.lansavik.module.lockscreen.activity;

import android.content.Intent;
import android.view.View;

/** Opens the messaging app from the lock screen's shortcuts. */
class SmsClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    SmsClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DEFAULT).setType("vnd.android-dir/mms-sms").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
