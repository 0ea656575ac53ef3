/*
 * Exposes AsyncTask's three status values so callers can compare against LoadTask.getStatus()
 * without importing AsyncTask.
 */
package com.lansavik.general.async;

import android.os.AsyncTask;

/** The states {@link LoadTask#getStatus()} answers. */
public final class TaskStatus {
    public static final AsyncTask.Status PENDING = AsyncTask.Status.PENDING;
    public static final AsyncTask.Status RUNNING = AsyncTask.Status.RUNNING;
    public static final AsyncTask.Status FINISHED = AsyncTask.Status.FINISHED;

    /**
     * Holds constants only and cannot be instantiated.
     */
    private TaskStatus() {
    }
}
