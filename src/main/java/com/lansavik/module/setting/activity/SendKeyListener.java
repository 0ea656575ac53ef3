/*
 * Sends the typed feedback when the Enter key is released in the watched view.
 */
package com.lansavik.module.setting.activity;

import android.view.KeyEvent;
import android.view.View;

/** The Enter key sends the typed feedback. */
class SendKeyListener implements View.OnKeyListener {

    private final FeedbackExFragment fragment;

    SendKeyListener(FeedbackExFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key's release counts, so one press sends once even though both its down and up
        // events arrive here.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            fragment.sendFeedback();
            return true;
        }
        // Returning false leaves every other key to the view's normal handling.
        return false;
    }
}
