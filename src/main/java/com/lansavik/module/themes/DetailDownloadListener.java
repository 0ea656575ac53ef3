/*
 * Follows download task changes and updates the theme detail page for the one task whose key is
 * the theme's download URL.
 */
package com.lansavik.module.themes;

import z.hol.download.core.DownloadListener;
import z.hol.download.core.DownloadTask;

/** Shows the progress of the theme's download on its detail page. */
class DetailDownloadListener implements DownloadListener {

    private final ThemeDetailFragment fragment;

    DetailDownloadListener(ThemeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        // Changes are ignored before a theme is set, once the fragment has no view, and for tasks
        // of other themes.
        if (fragment.theme == null || fragment.getView() == null || task.getKey() == null
                || !task.getKey().equals(fragment.theme.getDownloadUrl())) {
            return;
        }
        // States 3 and -1 switch the page to its downloaded look; any other state shows the normal
        // info with progress as total and downloaded sizes.
        if (task.getState() == 3 || task.getState() == -1) {
            fragment.showDownloaded();
        } else {
            fragment.showNormalInfo();
            fragment.updateProgress(task.getTotalSize(), task.getDownloadedSize());
        }
    }
}
