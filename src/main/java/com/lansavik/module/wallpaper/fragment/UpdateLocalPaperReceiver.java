/*
 * Reloads the fragment's local picture list on any intent it receives, without checking the
 * action; the filter it is registered with decides which broadcasts arrive.
 */
package com.lansavik.module.wallpaper.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the local pictures when they change ("update_local_paper_list"). */
class UpdateLocalPaperReceiver extends BroadcastReceiver {

    private final LocalPaperFragment fragment;

    UpdateLocalPaperReceiver(LocalPaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadLocalPapers();
    }
}
