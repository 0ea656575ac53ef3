package com.lansavik.module.themes;

import android.content.DialogInterface;

/** Downloads on mobile data anyway: a free theme at once, a charged one after buying it. */
class MobileDownloadClickListener implements DialogInterface.OnClickListener {

    private final ThemeDetailPageActivity activity;

    private final boolean free;

    MobileDownloadClickListener(ThemeDetailPageActivity activity, boolean free) {
        this.activity = activity;
        this.free = free;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (free) {
            activity.processDownload();
        } else {
            activity.buy();
        }
    }
}
