package com.lansavik.modules.download.helper;

import com.lansavik.modules.launcher.model.AppDownloadTask;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.theme.model.ThemeItem;

import java.io.File;

import z.hol.download.core.DownloadManager;
import z.hol.download.core.DownloadTask;

/** Downloads of the apps that cells start and of the store's themes. */
public class DownloadHelper {

    /** The state of the app's download (see {@link DownloadTask}); starts it (1) when there is none. */
    public static int getTaskStatus(AppDownloadTask task, DownloadManager manager) {
        long id = manager.getTaskId(task.getUrl(), new File(task.getFilePath()).getName());
        if (id < 0) {
            manager.addTask(task.getUrl(), task.getFilePath(), task.getName());
            return 1;
        }
        return manager.getTaskState(id);
    }

    public static void restartTask(AppDownloadTask task, DownloadManager manager) {
        manager.restartTask(manager.getTaskId(task.getUrl(), new File(task.getFilePath()).getName()));
    }

    /** Where the theme's file is saved: the theme folder and the theme's file name. */
    public static String getThemeFilePath(ThemeItem theme) {
        return ThemeStorage.THEME_DIR + File.separator + theme.getFileName();
    }

    /** Downloads the theme file from its download url to {@link #getThemeFilePath}. */
    public static void startDownload(ThemeItem theme, DownloadManager manager) {
        ThemeStorage.getThemeDir();
        manager.addTask(theme.getDownloadUrl(), theme.getDownloadUrl(), getThemeFilePath(theme), theme.getName(),
                DownloadTask.TYPE_THEME);
    }
}
