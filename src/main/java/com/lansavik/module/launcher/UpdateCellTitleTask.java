package com.lansavik.module.launcher;

import com.lansavik.base.log.Logger;

/**
 * Saving a cell whose title changed: the edited cell is stored on a worker thread before the
 * editor closes.
 */
class UpdateCellTitleTask extends Thread {

    private final SingleCellEditActivity activity;
    private final String oldTitle;

    UpdateCellTitleTask(SingleCellEditActivity activity, String oldTitle) {
        super("cell-title");
        this.activity = activity;
        this.oldTitle = oldTitle;
    }

    @Override
    public void run() {
        WpLauncher launcher = activity.getLauncher();
        if (launcher != null && launcher.getLauncherModel() != null) {
            Logger.getDefault().debug("cell title " + oldTitle + " -> " + activity.cellItem.getTitle());
            launcher.getLauncherModel().updateItem(activity.cellItem);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
