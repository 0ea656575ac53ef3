package z.hol.file.download.task;

/** The file downloads, by task id (-1 for none); members as far as the download helper uses them. */
public interface TaskManager {

    /** The id of the download of that url into that file name, or -1. */
    long getTaskId(String url, String fileName);

    /** The state of the task: -1 none, 0 waiting, 1 running, 2 paused, 3 done, 4 connecting. */
    int getTaskState(long taskId);

    /** Adds and starts a download into savePath; returns its id. */
    long addTask(String url, String savePath, String name);

    void restartTask(long taskId);
}
