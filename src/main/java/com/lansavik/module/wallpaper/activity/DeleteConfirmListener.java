/*
 * Deletes the picture file of a detail screen when the confirmation is pressed; on success it
 * broadcasts that local pictures changed and closes the screen.
 */
package com.lansavik.module.wallpaper.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.lansavik.module.wallpaper.fragment.LocalPaperFragment;

import java.io.File;

/** Deletes the picture of the detail screen once the user confirmed, and closes the screen. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final String path;

    DeleteConfirmListener(PaperDetailActivity activity) {
        this.activity = activity;
        // The path is read once here, so the activity must know it before this listener is built.
        this.path = activity.getLocalPath();
    }

    DeleteConfirmListener(LocalPaperDetailActivity activity) {
        this.activity = activity;
        this.path = activity.imagePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A failed delete leaves the screen open and sends nothing.
        if (new File(path).delete()) {
            LocalPaperFragment.sendUpdateBroadcast(activity);
            activity.finish();
        }
    }
}
