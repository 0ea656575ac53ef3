package com.lansavik.module.launcher.view;

import android.view.View;

/**
 * All children of the layout, in child order.
 */
class LinearChildSource implements ChildViewSource {

    private final CellLayout layout;

    LinearChildSource(CellLayout layout) {
        this.layout = layout;
    }

    @Override
    public View getChildView(int index) {
        return layout.getChildAt(index);
    }
}
