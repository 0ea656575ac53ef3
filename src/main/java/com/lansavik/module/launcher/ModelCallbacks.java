package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;

/**
 * The launcher model binds cells and apps to the activity through these, on the main thread.
 */
public interface ModelCallbacks extends LoaderCallbacks {

    boolean shouldDeferBind();

    /** a full bind starts: drop every cell view */
    void startBinding();

    void bindItems(ArrayList<CellItem> items);

    void bindItemLoaded(CellItem cellItem);

    void bindAllApps(ArrayList<AppInfo> apps);

    void bindAppsAdded(ArrayList<AppInfo> apps);

    void bindAppsUpdated(ArrayList<AppInfo> apps);

    void bindAppsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> apps, boolean removed);

    void bindItemAdded(CellItem cellItem);

    void bindWidgetItem(CellItem cellItem);
}
