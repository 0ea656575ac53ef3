package com.lansavik.module.launcher;

import android.view.View;

import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.module.launcher.view.OnItemLongClickListener;
import com.lansavik.module.launcher.view.cell.CellView;

/**
 * A long press on a cell starts desktop editing, where cells are dragged, unless long press is
 * switched off (configure key 7).
 */
class ItemLongClickHandler implements OnItemLongClickListener {

    private final WpLauncher launcher;

    ItemLongClickHandler(WpLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public boolean onItemLongClick(View view) {
        if (!(view instanceof CellView) || !((CellView) view).isMovable()) {
            return false;
        }
        if (ConfigureUtils.getValue(launcher, 7, Integer.valueOf(1)) != 1) {
            return false;
        }
        if (!launcher.isInEditMode()) {
            launcher.enterEditMode();
        }
        return true;
    }
}
