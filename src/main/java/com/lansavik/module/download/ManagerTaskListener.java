package com.lansavik.module.download;

import z.hol.download.core.DownloadListener;
import z.hol.download.core.DownloadTask;

/** Moves a download the manager shows between its lists as it changes, and shows the pages again. */
class ManagerTaskListener implements DownloadListener {

    private final DownloadManagerActivity activity;

    ManagerTaskListener(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        if (activity.taskList != null && activity.downloadFilter != null
                && activity.downloadFilter.accept(task.getType())) {
            activity.taskList.update(task);
            activity.refreshFragments();
        }
    }
}
