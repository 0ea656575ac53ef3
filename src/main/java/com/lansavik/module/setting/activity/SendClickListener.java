/*
 * Sends the typed feedback when clicked, through the fragment's sendFeedback.
 */
package com.lansavik.module.setting.activity;

import android.view.View;

/** Sends the typed feedback. */
class SendClickListener implements View.OnClickListener {

    private final FeedbackExFragment fragment;

    SendClickListener(FeedbackExFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendFeedback();
    }
}
