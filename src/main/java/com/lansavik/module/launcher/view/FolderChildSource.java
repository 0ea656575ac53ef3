package com.lansavik.module.launcher.view;

import android.view.View;

/**
 * The children of the open folder, in the order of its items.
 */
class FolderChildSource implements ChildViewSource {

    private final CellLayout layout;

    FolderChildSource(CellLayout layout) {
        this.layout = layout;
    }

    @Override
    public View getChildView(int index) {
        return index >= 0 && index < layout.folderChildViews.size() ? layout.folderChildViews
                .get(index) : null;
    }
}
