/*
 * Any broadcast it is registered for restarts the fragment's load task, which rescans the theme
 * files and refreshes the grid; the intent's contents are not read.
 */
package com.lansavik.module.themes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Lists the local themes again when they changed. */
class ThemeUpdateReceiver extends BroadcastReceiver {

    private final LocalThemeFragment fragment;

    ThemeUpdateReceiver(LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.startLoadTask();
    }
}
