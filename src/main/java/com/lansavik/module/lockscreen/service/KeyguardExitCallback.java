/*
 * Receives the system's answer to a request to leave the keyguard and writes it, true or false, to
 * the service log; it changes no state of its own.
 */
package com.lansavik.module.lockscreen.service;

import android.app.KeyguardManager;

import com.lansavik.base.log.Logger;

/** Logs whether the system keyguard was left. */
class KeyguardExitCallback implements KeyguardManager.OnKeyguardExitResult {

    private final LockScreenService service;

    KeyguardExitCallback(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void onKeyguardExitResult(boolean success) {
        Logger.serviceLogger().log("keyguard exit: " + success);
    }
}
