/*
 * Dismisses the purchase-failure dialog when its button is pressed; the activity it holds is not
 * used by the click.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.DialogInterface;

/** Leaves the failed purchase. */
class BuyCancelListener implements DialogInterface.OnClickListener {

    private final PaperDetailActivity activity;

    BuyCancelListener(PaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
