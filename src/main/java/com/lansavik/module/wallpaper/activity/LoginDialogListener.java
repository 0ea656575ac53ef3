package com.lansavik.module.wallpaper.activity;

import android.content.DialogInterface;

/** Opens the sign-in before a purchase. */
class LoginDialogListener implements DialogInterface.OnClickListener {

    private final PaperDetailActivity activity;

    LoginDialogListener(PaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.userCenter != null) {
            // the sign-in answers request 1, after which the purchase is confirmed
            activity.userCenter.startUserCenter(activity, 1, 0);
            activity.reloadOnRestart = true;
        }
    }
}
