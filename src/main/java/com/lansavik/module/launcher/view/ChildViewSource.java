package com.lansavik.module.launcher.view;

import android.view.View;

/**
 * Child views of a {@link CellLayout} by index, in one order.
 */
interface ChildViewSource {

    View getChildView(int index);
}
