package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lansavik.module.usercenter.StringRes;

/** Shares the invitation link with another app. */
class InviteShareListener implements View.OnClickListener {

    private final InviteActivity activity;

    InviteShareListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        share(activity, activity.shareUrl);
    }

    /** Opens the chooser of apps to send the link (a text message with it) to. */
    static void share(Context context, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, context.getString(StringRes.usercenter_invite_text) + " " + (url != null ? url : ""));
        context.startActivity(Intent.createChooser(send, context.getString(StringRes.usercenter_share)));
    }
}
