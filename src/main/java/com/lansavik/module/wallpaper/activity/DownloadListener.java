package com.lansavik.module.wallpaper.activity;

import com.lansavik.module.wallpaper.fragment.LocalPaperFragment;

import z.hol.download.core.DownloadTask;

/** Follows the download of the shown picture: the menu tells its state, a finished one joins the local pictures. */
class DownloadListener implements z.hol.download.core.DownloadListener {

    private final PaperDetailActivity activity;

    DownloadListener(PaperDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        if (task.getKey() != null && task.getKey().equals(activity.paperInfo.getDownloadKey())) {
            activity.invalidateWpMenu();
            if (task.getState() == 3) {
                LocalPaperFragment.sendUpdateBroadcast(activity);
            }
        }
    }
}
