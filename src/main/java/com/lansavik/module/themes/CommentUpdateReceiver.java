/*
 * Reloads the comment fragment when a comment-sent broadcast arrives, by calling onReady with
 * null.
 */
package com.lansavik.module.themes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the comments and ratings when a comment was sent. */
class CommentUpdateReceiver extends BroadcastReceiver {

    private final ThemeCommentFragment fragment;

    CommentUpdateReceiver(ThemeCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reload runs only while the fragment has a view; otherwise the broadcast is ignored.
        if (fragment.getView() != null) {
            fragment.onReady(null);
        }
    }
}
