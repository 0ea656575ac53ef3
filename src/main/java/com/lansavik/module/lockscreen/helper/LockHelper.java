/*
 * Process-wide running flag held by one lazily created instance. start sets it, stop clears it and
 * isRunning reads it; it starts out false.
 */
package com.lansavik.module.lockscreen.helper;

import android.content.Context;

/** Whether a lock service is running. */
public class LockHelper {

    private static LockHelper instance;

    private boolean running;

    public static synchronized LockHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LockHelper();
        }
        return instance;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
