/*
 * Closes the number-choice dialog when its cancel button is pressed, by dismissing the dialog it
 * is handed; nothing else happens.
 */
package com.lansavik.module.search.ui;

import android.content.DialogInterface;

/** Closes the number chooser. */
class CancelClickListener implements DialogInterface.OnClickListener {

    private final SearchActivity activity;

    CancelClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
