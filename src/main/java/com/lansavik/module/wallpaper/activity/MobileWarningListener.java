/*
 * Starts the download on the detail activity once the user accepts the mobile data warning,
 * whichever button reports the click.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.DialogInterface;

/** Downloads anyway on mobile data. */
class MobileWarningListener implements DialogInterface.OnClickListener {

    private final PaperDetailActivity activity;

    MobileWarningListener(PaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startDownload();
    }
}
