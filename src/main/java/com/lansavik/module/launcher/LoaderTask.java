/*
 * Runs on the model's loader thread. It makes sure the desktop provider exists and has loaded its
 * workspace, reads all cells from the database into the cell model, then posts two binds to the
 * main thread: cells first and the app list second. stopped is volatile because stop is called
 * from another thread. It is checked before posting and again inside each bind, so a stopped task
 * binds nothing further.
 */
package com.lansavik.module.launcher;

import android.content.ContentProviderClient;
import android.content.Context;

import com.lansavik.base.log.Logger;
import com.lansavik.module.launcher.db.LauncherDatabase;
import com.lansavik.module.launcher.db.LauncherProvider;
import com.lansavik.modules.launcher.model.AppDataModel;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;

/**
 * Loads the desktop (the default one on first run) and the apps on the loader thread, then binds
 * them on the main thread.
 */
class LoaderTask extends ModelTask {

    private final Context context;
    private final boolean launching;
    private volatile boolean stopped;

    LoaderTask(LauncherModel model, Context context, boolean launching) {
        super(model);
        this.context = context;
        this.launching = launching;
    }

    boolean isLaunching() {
        return launching;
    }

    void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        // asking the resolver for the provider makes sure it is created before loadWorkspace
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(LauncherDatabase.CONTENT_URI);
        LauncherProvider provider = LauncherConfig.getLauncherProvider();
        if (provider != null) {
            provider.loadWorkspace(0);
        }
        if (client != null) {
            client.release();
        }
        final ArrayList<CellItem> cells = model.database.loadCells();
        model.getCellModel().setCells(cells);
        if (stopped) {
            return;
        }
        bind(new Bind() {
            @Override
            public void run(ModelCallbacks callbacks) {
                if (stopped) {
                    return;
                }
                // startBinding runs first so the old cell views are dropped before the new ones
                // are bound.
                callbacks.startBinding();
                // The shared static lists are filled under sLock because ModelTask and
                // UpdateWidgetTask read allItems under the same lock.
                synchronized (LauncherModel.sLock) {
                    LauncherModel.allItems.addAll(cells);
                    for (CellItem item : cells) {
                        LauncherModel.itemsById.put((long) item.getId(), item);
                    }
                }
                callbacks.bindItems(cells);
            }
        });
        // The app scan runs only after the cell bind is queued, so the desktop bind does not wait
        // for it.
        final ArrayList<AppInfo> apps = loadApps(model, context);
        Logger.loader().info("loaded " + cells.size() + " cells, " + apps.size() + " apps");
        bind(new Bind() {
            @Override
            public void run(ModelCallbacks callbacks) {
                if (!stopped) {
                    callbacks.bindAllApps(apps);
                }
            }
        });
    }

    /** the apps the apps screen shows */
    static ArrayList<AppInfo> loadApps(LauncherModel model, Context context) {
        return new AppDataModel(context).loadVisibleApps();
    }
}
