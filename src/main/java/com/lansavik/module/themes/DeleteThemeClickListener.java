/*
 * Deletes the downloaded theme once the dialog is confirmed, then tells the local theme list and
 * closes the page.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;

import com.lansavik.modules.download.helper.DownloadHelper;

import java.io.File;

/** Deletes the downloaded theme file once the user confirmed, and closes the page. */
class DeleteThemeClickListener implements DialogInterface.OnClickListener {

    private final ThemeDetailPageActivity activity;

    DeleteThemeClickListener(ThemeDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result of the delete is not checked, so a missing file does not stop the later
        // steps.
        new File(DownloadHelper.getThemeFilePath(activity.theme)).delete();
        if (activity.downloader != null) {
            // The download task is removed as well, so the theme does not show as downloaded
            // afterwards.
            activity.downloader.removeTask(activity.getCurrentTaskId());
        }
        // The broadcast is sent before finish, so the local list can refresh while this page
        // closes.
        LocalThemeFragment.sendUpdateBroadcast(activity);
        activity.finish();
    }
}
