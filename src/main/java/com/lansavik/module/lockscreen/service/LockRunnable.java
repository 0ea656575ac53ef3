/*
 * Starts the keyguard activity from the service and marks the service as started, then tells the
 * lock screen manager, which sets its shown flag and plays the chosen lock sound.
 */
package com.lansavik.module.lockscreen.service;

import android.content.Intent;

import com.lansavik.module.lockscreen.activity.KeyguardActivity;

/** Brings up the lock screen. */
class LockRunnable implements Runnable {

    private final LockService service;

    LockRunnable(LockService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Intent intent = new Intent(service, KeyguardActivity.class);
        // A service has no task of its own, so NEW_TASK is required; REORDER_TO_FRONT brings an
        // existing keyguard activity forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        service.startActivity(intent);
        service.isStarted = true;
        LockscreenManager.getInstance(service).notifyShown();
    }
}
