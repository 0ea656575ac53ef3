/*
 * When a lock screen shortcut is tapped, starts a view intent for a bare http URI so the system
 * picks an app that opens web links.
 */
package com.lansavik.module.lockscreen.activity;

import android.content.Intent;
import android.view.View;
import android.net.Uri;

/** Opens the browser from the lock screen's shortcuts. */
class BrowserClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    BrowserClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK starts the browser in a task of its own.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
