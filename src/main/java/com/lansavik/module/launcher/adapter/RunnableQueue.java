package com.lansavik.module.launcher.adapter;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs posted work on the main thread, in order.
 */
public class RunnableQueue {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
