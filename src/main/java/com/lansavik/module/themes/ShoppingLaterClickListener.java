/*
 * A click only dismisses the dialog it came from; no purchase or sign-in is started.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;

/** Leaves the purchase for later. */
class ShoppingLaterClickListener implements DialogInterface.OnClickListener {

    private final ThemeDetailPageActivity activity;

    ShoppingLaterClickListener(ThemeDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
