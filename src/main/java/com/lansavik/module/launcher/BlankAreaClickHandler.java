package com.lansavik.module.launcher;

import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.module.launcher.view.OnBlankAreaClickListener;

/**
 * A tap where no cell is ends desktop editing, or else closes the open folder.
 */
class BlankAreaClickHandler implements OnBlankAreaClickListener {

    private final WpLauncher launcher;

    BlankAreaClickHandler(WpLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onBlankAreaClick(CellLayout layout, int x, int y) {
        if (launcher.isInEditMode()) {
            launcher.exitEditMode();
        } else if (layout.isFolderOpen()) {
            layout.closeOpenedFolder();
        }
    }
}
