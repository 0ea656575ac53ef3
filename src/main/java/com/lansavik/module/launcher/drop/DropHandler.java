package com.lansavik.module.launcher.drop;

import android.graphics.Rect;
import android.text.TextUtils;

import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.CellTypes;

/**
 * Binds the app of a dropped item to the cell it was dropped on, and stores the cell.
 */
public class DropHandler {

    private final WpLauncher launcher;

    public DropHandler(WpLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * @return false when the item carries no app to bind
     * @throws DropException when the cell takes no app
     */
    public boolean handleDrop(CellItem item, CellView target, Rect dropRect) throws DropException {
        if (target == null) {
            throw new DropException("no cell to drop on");
        }
        CellItem cell = target.getCellItem();
        if (!target.allowsDrop() || !CellTypes.canBindApp(cell.getType())) {
            throw new DropException("cell " + cell + " takes no app");
        }
        if (item == null || TextUtils.isEmpty(item.getPackageName())) {
            return false;
        }
        if (item != cell) {
            cell.setPackageName(item.getPackageName());
            cell.setClassName(item.getClassName());
            cell.setAppName(item.getAppName());
            if (TextUtils.isEmpty(cell.getTitle())) {
                cell.setTitle(item.getTitle());
            }
            if (TextUtils.isEmpty(cell.getIconPath())) {
                cell.setIconPath(item.getIconPath());
            }
            target.refresh();
        }
        launcher.getLauncherModel().updateItem(cell);
        return true;
    }
}
