package com.lansavik.module.launcher;

import com.lansavik.module.launcher.view.OnDividerSlipListener;
import com.lansavik.module.launcher.view.Workspace;

/**
 * Leaving the desktop for the app list ends desktop editing and closes the open folder.
 */
class DividerSlipHandler implements OnDividerSlipListener {

    private final WpLauncher launcher;

    DividerSlipHandler(WpLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onDividerSlip(Workspace workspace, int screen) {
        if (screen != 0) {
            if (launcher.isInEditMode()) {
                launcher.exitEditMode();
            }
            launcher.getCellLayout().closeOpenedFolder();
        }
    }
}
