/*
 * Dismisses the sign-in prompt when its cancel button is pressed, leaving the purchase undone; the
 * held activity is not used.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.DialogInterface;

/** Leaves the purchase for later. */
class LoginCancelListener implements DialogInterface.OnClickListener {

    private final PaperDetailActivity activity;

    LoginCancelListener(PaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
