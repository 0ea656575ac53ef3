package com.lansavik.modules.download;

import z.hol.file.download.task.TaskManager;

/** The download module (module key "download"). */
public interface DownloadNavigator {

    TaskManager getTaskManager();
}
