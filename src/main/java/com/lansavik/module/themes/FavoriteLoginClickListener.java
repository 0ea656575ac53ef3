package com.lansavik.module.themes;

import android.content.DialogInterface;

/** Opens the sign-in to keep favourites; the answer (request 2) checks the favourite again. */
class FavoriteLoginClickListener implements DialogInterface.OnClickListener {

    private final ThemeDetailPageActivity activity;

    FavoriteLoginClickListener(ThemeDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.userCenter.startUserCenter(activity, 2, 0);
    }
}
