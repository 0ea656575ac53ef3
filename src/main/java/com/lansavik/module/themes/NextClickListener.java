/*
 * A click only dismisses the dialog it came from; no sign-in is opened and the fragment is
 * untouched.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;

/** Leaves the sign-in for later. */
class NextClickListener implements DialogInterface.OnClickListener {

    NextClickListener(SaveThemeFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
