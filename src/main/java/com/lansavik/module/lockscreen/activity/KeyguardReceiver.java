/*
 * Maps the lock screen's local broadcast actions to KeyguardActivity calls; actions it does not
 * know are ignored.
 */
package com.lansavik.module.lockscreen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The lock screen's local broadcasts: rebuild (elements or background changed), unlock, lock turned off. */
class KeyguardReceiver extends BroadcastReceiver {

    private final KeyguardActivity activity;

    KeyguardReceiver(KeyguardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A background change reloads all elements, just as an element change does.
        if ("com.lansavik.module.lockscreen.ACTION_LOAD_ELEMENTS".equals(action)
                || "com.lansavik.module.lockscreen.ACTION_RELOAD_BACKGROUND".equals(action)) {
            activity.loadElements();
        } else if ("com.lansavik.module.lockscreen.ACTION_UNLOCK".equals(action)) {
            activity.moveToBack();
        } else if ("com.lansavik.module.lockscreen.ACTION_DISABLE_KEYGUARD".equals(action)) {
            // Turning the lock off moves the activity to the back and then finishes it, while an
            // unlock only moves it back.
            activity.moveToBack();
            activity.finish();
        }
    }
}
