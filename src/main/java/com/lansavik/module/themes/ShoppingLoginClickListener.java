package com.lansavik.module.themes;

import android.content.DialogInterface;

/** Opens the sign-in to buy; the answer (request 1) goes on with the purchase. */
class ShoppingLoginClickListener implements DialogInterface.OnClickListener {

    private final ThemeDetailPageActivity activity;

    ShoppingLoginClickListener(ThemeDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.userCenter.startUserCenter(activity, 1, 0);
    }
}
