package com.lansavik.module.download;

import java.util.ArrayList;
import java.util.List;

import z.hol.download.core.DownloadTask;

/** The downloads of the download manager: those on their way and those done. */
public class DownloadTaskLists {

    private final List<DownloadTask> downloading = new ArrayList<DownloadTask>();
    private final List<DownloadTask> downloaded = new ArrayList<DownloadTask>();

    public void addDownloading(DownloadTask task) {
        downloading.add(task);
    }

    public void addDownloaded(DownloadTask task) {
        downloaded.add(task);
    }

    public List<DownloadTask> getDownloadingTasks() {
        return downloading;
    }

    public List<DownloadTask> getDownloadedTasks() {
        return downloaded;
    }

    /** Puts the task in the list its state belongs to (done: downloaded), or drops it when removed (-1). */
    void update(DownloadTask task) {
        downloading.remove(task);
        downloaded.remove(task);
        if (task.getState() == 3) {
            downloaded.add(0, task);
        } else if (task.getState() != -1) {
            downloading.add(task);
        }
    }
}
