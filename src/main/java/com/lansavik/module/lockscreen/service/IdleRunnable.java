package com.lansavik.module.lockscreen.service;

/** Logs the lock when the service is idle. */
class IdleRunnable implements Runnable {

    private final LockScreenService service;

    IdleRunnable(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.logLock();
    }
}
