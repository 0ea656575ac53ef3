package com.lansavik.module.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * When the screen goes off the desktop is put back: editing ends, the open folder closes and the
 * first screen shows, so the user comes back to the start screen after unlocking.
 */
class LockScreenHelper extends BroadcastReceiver {

    private final WpLauncher launcher;
    private boolean registered;

    LockScreenHelper(WpLauncher launcher) {
        this.launcher = launcher;
    }

    void register() {
        if (!registered) {
            launcher.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            registered = true;
        }
    }

    void unregister() {
        if (registered) {
            launcher.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (launcher.isInEditMode()) {
            launcher.exitEditMode();
        }
        launcher.getCellLayout().closeOpenedFolder();
        launcher.getWorkspace().snapToScreen(0, false);
    }
}
