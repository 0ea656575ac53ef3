/*
 * Shares the fragment's shareUrl through the chooser that InviteShareListener.share builds; a null
 * url leaves only the invite text.
 */
package com.lansavik.module.usercenter.activity;

import android.view.View;

/** Shares the user's invitation link with another app. */
class ShareClickListener implements View.OnClickListener {

    private final DataFragment fragment;

    ShareClickListener(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        InviteShareListener.share(fragment.getWpActivity(), fragment.shareUrl);
    }
}
