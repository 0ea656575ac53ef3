/*
 * Handles the sign-in prompt's later button by dismissing the dialog and doing nothing more.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;

/** Leaves the sign-in for later. */
class FavoriteLaterClickListener implements DialogInterface.OnClickListener {

    private final ThemeDetailPageActivity activity;

    FavoriteLaterClickListener(ThemeDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
