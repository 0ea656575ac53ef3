package com.lansavik.module.themes;

import com.lansavik.module.themes.model.ThemeRepository;

import z.hol.download.core.DownloadListener;
import z.hol.download.core.DownloadTask;

/**
 * Follows the download of the shown theme: the menu tells its state; a finished file is kept as
 * this store theme's and joins the local themes.
 */
class ThemeDownloadListener implements DownloadListener {

    private final ThemeDetailPageActivity activity;

    ThemeDownloadListener(ThemeDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        if (activity.theme == null || task.getKey() == null || !task.getKey().equals(activity.theme.getDownloadUrl())) {
            return;
        }
        if (task.getState() == 3) {
            activity.theme.setFilePath(task.getSavePath());
            new ThemeRepository(activity).put(task.getSavePath(), activity.theme);
            LocalThemeFragment.sendUpdateBroadcast(activity);
        }
        activity.invalidateWpMenu();
    }
}
