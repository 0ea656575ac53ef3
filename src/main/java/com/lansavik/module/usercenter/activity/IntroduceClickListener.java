/*
 * Starts InviteActivity with the fragment's shareUrl in the "share_url" extra; the field is read
 * on each click, so a later change to it is picked up.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.view.View;

/** Opens the invitation screen with the user's share link. */
class IntroduceClickListener implements View.OnClickListener {

    private final DataFragment fragment;

    IntroduceClickListener(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getWpActivity(), InviteActivity.class);
        intent.putExtra("share_url", fragment.shareUrl);
        fragment.startActivity(intent);
    }
}
