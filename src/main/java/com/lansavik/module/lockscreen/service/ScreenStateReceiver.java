/*
 * Stores every received screen broadcast on the service and, on screen off, schedules the
 * service's lock runnable after the service's delay.
 */
package com.lansavik.module.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Locks a moment after the screen goes off. */
class ScreenStateReceiver extends BroadcastReceiver {

    private final LockService service;

    ScreenStateReceiver(LockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.lastIntent = intent;
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // Removing first leaves at most one pending lock, so repeated screen-off events
            // restart the delay instead of stacking locks.
            service.handler.removeCallbacks(service.lockRunnable);
            service.handler.postDelayed(service.lockRunnable, service.delay);
        }
    }
}
