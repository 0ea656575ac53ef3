package com.lansavik.module.configure.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.lansavik.module.configure.R;
import com.lansavik.module.configure.view.OnCompleteListener;

/**
 * Mode 0 (no password yet): the pattern is drawn twice and, when both match, saved as the
 * "password" of the "hide_app" preferences. Mode 1: the drawn pattern must be the saved one; the
 * screen then answers RESULT_OK, a wrong one is refused and cleared.
 */
class PasswordCompleteListener implements OnCompleteListener {

    private final PasswordActivity activity;
    private String firstPattern;

    PasswordCompleteListener(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String pattern) {
        if (activity.passwordMode == 1) {
            if (pattern.equals(activity.password)) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.retryCount++;
                refuse(R.string.configure_password_wrong);
            }
        } else if (firstPattern == null) {
            firstPattern = pattern;
            prompt(R.string.configure_password_again);
            activity.passwordView.clearPasswordAfter(0);
        } else if (pattern.equals(firstPattern)) {
            activity.getSharedPreferences("hide_app", Context.MODE_PRIVATE).edit()
                    .putString("password", pattern).commit();
            activity.password = pattern;
            activity.tip(R.string.configure_password_saved);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            firstPattern = null;
            refuse(R.string.configure_password_wrong);
        }
    }

    private void refuse(int message) {
        prompt(message);
        activity.tip(message);
        activity.passwordView.scheduleClear();
    }

    private void prompt(int message) {
        ((TextView) activity.findView(R.id.title)).setText(message);
    }
}
