package com.lansavik.modules.download.helper;

import com.lansavik.modules.launcher.model.AppDownloadTask;

import java.io.File;

import z.hol.file.download.task.TaskManager;

/** Downloads of the apps that cells start. */
public class DownloadHelper {

    /** The state of the app's download (see {@link TaskManager#getTaskState}); starts it (1) when there is none. */
    public static int getTaskStatus(AppDownloadTask task, TaskManager manager) {
        long id = manager.getTaskId(task.getUrl(), new File(task.getFilePath()).getName());
        if (id < 0) {
            manager.addTask(task.getUrl(), task.getFilePath(), task.getName());
            return 1;
        }
        return manager.getTaskState(id);
    }

    public static void restartTask(AppDownloadTask task, TaskManager manager) {
        manager.restartTask(manager.getTaskId(task.getUrl(), new File(task.getFilePath()).getName()));
    }
}
