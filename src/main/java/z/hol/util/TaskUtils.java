package z.hol.util;

import android.os.AsyncTask;

/** Helpers for background tasks. */
public class TaskUtils {

    /** Cancels the task if there is one and it has not finished. */
    public static void cancel(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
