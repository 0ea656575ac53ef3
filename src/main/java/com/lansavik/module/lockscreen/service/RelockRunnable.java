/*
 * When run, asks the lock screen service to show the lock screen again; it keeps no state besides
 * the service.
 */
package com.lansavik.module.lockscreen.service;

/** Shows the lock screen again. */
class RelockRunnable implements Runnable {

    private final LockScreenService service;

    RelockRunnable(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.showLockScreen();
    }
}
