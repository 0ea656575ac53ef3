/*
 * Handles a tap on a desktop cell. onItemClick ignores views that are not cells, hands the cell to
 * the editor in edit mode, toggles folders, and otherwise asks intentOf for an intent to start.
 * intentOf parses shortcut URIs, tries the stored package and class component, and falls back to
 * the package's launch intent. A null intent for an app cell, or a start that finds no activity,
 * leads to startBindApp so another app can be picked.
 */
package com.lansavik.module.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lansavik.base.log.Logger;
import com.lansavik.module.launcher.view.OnItemClickListener;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.CellTypes;

import java.net.URISyntaxException;

/**
 * A tap on a cell: in edit mode it opens the cell's editor; else a folder opens or closes, an app
 * cell starts its app, a shortcut its intent. An app cell whose app is missing asks to bind another.
 */
class ItemClickHandler implements OnItemClickListener {

    private final WpLauncher launcher;

    ItemClickHandler(WpLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onItemClick(View view, int x, int y) {
        if (!(view instanceof CellView)) {
            return;
        }
        CellView cellView = (CellView) view;
        // Edit mode is checked before the folder case, so in edit mode a folder cell opens its
        // editor instead of toggling.
        if (launcher.isInEditMode()) {
            launcher.startCellEdit(cellView);
            return;
        }
        if (cellView instanceof FolderCellView) {
            launcher.getCellLayout().toggleFolder(cellView);
            return;
        }
        CellItem item = cellView.getCellItem();
        Intent intent = intentOf(item);
        if (intent == null) {
            // A shortcut whose URI fails to parse also gets null but is left alone; only app cells
            // ask to rebind.
            if (item.getType() == CellTypes.APP) {
                launcher.startBindApp(cellView);
            }
            return;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcher.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.getDefault().warn("cannot start " + intent + ": " + e);
            launcher.startBindApp(cellView);
        } catch (SecurityException e) {
            Logger.getDefault().warn("cannot start " + intent + ": " + e);
        }
    }

    /** the intent a cell starts, or null when its app is not installed */
    private Intent intentOf(CellItem item) {
        if (item.getType() == CellTypes.SHORTCUT) {
            try {
                // For shortcuts the class name field holds the whole intent URI.
                return Intent.parseUri(item.getClassName(), 0);
            } catch (URISyntaxException e) {
                return null;
            }
        }
        String pkg = item.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        if (!TextUtils.isEmpty(item.getClassName())) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(pkg, item.getClassName()));
            // The stored component is used only while it still resolves to an activity; otherwise
            // the package's default launch intent is tried, which is null when nothing in the
            // package can be launched.
            if (launcher.getPackageManager().resolveActivity(intent, 0) != null) {
                return intent;
            }
        }
        return launcher.getPackageManager().getLaunchIntentForPackage(pkg);
    }
}
