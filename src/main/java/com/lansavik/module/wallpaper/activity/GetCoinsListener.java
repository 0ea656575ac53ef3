package com.lansavik.module.wallpaper.activity;

import android.content.DialogInterface;

/** Opens the user centre to get coins; the purchase state is reloaded on return. */
class GetCoinsListener implements DialogInterface.OnClickListener {

    private final PaperDetailActivity activity;

    GetCoinsListener(PaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.userCenter != null) {
            activity.userCenter.startUserCenter(activity, -1, 0);
            activity.reloadOnRestart = true;
        }
    }
}
