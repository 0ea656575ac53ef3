package com.lansavik.module.download;

import z.hol.download.core.DownloadListener;
import z.hol.download.core.DownloadTask;

/** Tells the user, by a toast and a notification, when a download is done or fails. */
class DownloadTaskObserver implements DownloadListener {

    private final DownloadService service;

    DownloadTaskObserver(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        if (task.getState() == 3 || task.getState() == 2) {
            String text = service.getString(task.getState() == 3 ? DownloadStrings.download_finished
                    : DownloadStrings.download_failed, task.getName());
            service.showToast(text);
            service.notifier.notify((int) task.getId(), service.getString(DownloadStrings.download_module_name), text);
        }
    }
}
