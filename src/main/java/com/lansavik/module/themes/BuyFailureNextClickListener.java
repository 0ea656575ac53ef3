/*
 * Handles the purchase-failure dialog's next button by dismissing the dialog and doing nothing
 * more.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;

/** Leaves the failed purchase. */
class BuyFailureNextClickListener implements DialogInterface.OnClickListener {

    private final ThemeDetailPageActivity activity;

    BuyFailureNextClickListener(ThemeDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
