package com.lansavik.module.themes;

import android.content.DialogInterface;

/** Opens the user centre to get coins; the theme is reloaded on return. */
class GetCoinsClickListener implements DialogInterface.OnClickListener {

    private final ThemeDetailPageActivity activity;

    GetCoinsClickListener(ThemeDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.userCenter.startUserCenter(activity, -1, 0);
        activity.pendingRefresh = true;
    }
}
