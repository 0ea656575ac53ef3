package com.lansavik.module.configure.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * Messages on the lock screen need the system's notification access: opens its settings, where
 * the user grants or takes it back (the switch shows it on return).
 */
class BindMessageClickListener implements View.OnClickListener {

    private final LockScreenFragment fragment;

    BindMessageClickListener(LockScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            fragment.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            fragment.showToast(e.getMessage());
        }
    }
}
