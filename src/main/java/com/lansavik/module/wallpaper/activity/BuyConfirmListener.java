/*
 * Starts the download request on the detail activity when the purchase confirmation is pressed,
 * whichever button index is reported.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.DialogInterface;

/** Buys the picture once the user confirmed. */
class BuyConfirmListener implements DialogInterface.OnClickListener {

    private final PaperDetailActivity activity;

    BuyConfirmListener(PaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestDownload();
    }
}
