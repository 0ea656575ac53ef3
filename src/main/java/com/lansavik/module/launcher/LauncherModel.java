/*
 * Holds the launcher's cell data and reacts to broadcasts about package changes, external-storage
 * apps, locale and configuration. Writes to the model are wrapped as task objects and posted to
 * one static "launcher-loader" HandlerThread that all instances share, so they run in order off
 * the caller's thread. Package broadcasts become PackageUpdatedTask posts. startLoader posts a
 * LoaderTask only while callbacks are set, and locale or mcc changes reset flags and reload.
 * Callbacks are held weakly, and the lock object guards callbacks, flags, the loader and the rank
 * range.
 */
package com.lansavik.module.launcher;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.SparseIntArray;

import com.lansavik.base.log.Logger;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.CellModelProvider;
import com.lansavik.modules.launcher.model.ShortCutCellItem;
import com.lansavik.modules.launcher.model.WidgetCellItem;
import com.lansavik.modules.launcher.model.WidgetInfo;
import com.lansavik.modules.launcher.model.WpWidgetItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LauncherModel extends BroadcastReceiver {

    /**
     * Static and shared by every instance, so all models queue their work on this one thread,
     * which the static initializer starts.
     */
    static final HandlerThread loaderThread = new HandlerThread("launcher-loader");

    /**
     * Bound to the loader thread's looper in the static block; runnables posted here run one at a
     * time in post order.
     */
    private final static Handler loaderHandler;

    /**
     * Cleared on every startLoader call, even when that call returns early.
     */
    static final ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();

    static final Object sLock = new Object();

    final Object lock = new Object();

    static final HashMap<Long, CellItem> itemsById = new HashMap<Long, CellItem>();

    static final ArrayList<CellItem> allItems = new ArrayList<CellItem>();

    static final HashMap<Long, CellItem> shortcutsById = new HashMap<Long, CellItem>();

    static final HashMap<Object, byte[]> iconCache = new HashMap<Object, byte[]>();

    static final ArrayList<Long> idList = new ArrayList<Long>();

    /**
     * Receives the tasks that runOnModelThreadWithFlag is asked to run while the caller is already
     * on the loader thread.
     */
    com.lansavik.module.launcher.adapter.RunnableQueue mainThreadQueue = new com.lansavik.module.launcher.adapter.RunnableQueue();

    private final boolean storageRemovable;
    /**
     * Weak, so the model does not keep the callbacks object alive; get() can return null once it
     * has been collected, and the callers check for that.
     */
    WeakReference<LoaderCallbacks> callbacks;
    /**
     * The last mobile country code seen; configuration broadcasts compare against it to decide
     * whether to reload.
     */
    protected int mcc;
    boolean needsRebind;
    private boolean needsReload;
    final LauncherConfig appContextProvider;
    CellModelProvider cellModelProvider;
    com.lansavik.module.launcher.db.LauncherDatabase database;
    CellModel cellModel;
    com.lansavik.module.launcher.resolver.IdResolver idResolver;
    private Bitmap defaultIcon;

    static {
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }

    /**
     * -1 means no position has been recorded yet.
     */
    int minRank = -1;
    int maxRank = -1;

    /**
     * Per-position reference counts, where a missing key counts as 0.
     */
    private SparseIntArray refCounts = new SparseIntArray(32);

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    LauncherModel(LauncherConfig appContext, CellModelProvider cellModelProvider,
            AppFilter idResolverFactory) {
        Context context = LauncherConfig.getAppContext();
        // isExternalStorageRemovable exists only from API 9, so API 8 and below treat storage as
        // removable.
        storageRemovable = Build.VERSION.SDK_INT <= 8 ? true : Environment
                .isExternalStorageRemovable();
        appContextProvider = appContext;
        idResolver = new com.lansavik.module.launcher.resolver.IdResolver(cellModelProvider, idResolverFactory);
        this.cellModelProvider = cellModelProvider;
        defaultIcon = IconUtils.createIconBitmap(this.cellModelProvider.getDefaultIcon(), context);

        mcc = context.getResources().getConfiguration().mcc;
        database = new com.lansavik.module.launcher.db.LauncherDatabase(context);
    }

    public void setCallbacks(LoaderCallbacks callbacks) {
        synchronized (lock) {
            this.callbacks = new WeakReference<LoaderCallbacks>(callbacks);
        }
    }

    private void runOnModelThread(Runnable task) {
        runOnModelThreadWithFlag(task, 0);
    }

    // On the loader thread the task is queued, elsewhere it runs at once.
    private void runOnModelThreadWithFlag(Runnable task, int flag) {
        // The thread check compares Linux thread ids, and HandlerThread.getThreadId returns -1
        // until the thread runs.
        if (loaderThread.getThreadId() == android.os.Process.myTid()) {
            mainThreadQueue.post(task);
        } else {
            task.run();
        }
    }

    /**
     * The reverse of runOnModelThreadWithFlag: on the loader thread the runnable runs inline,
     * ahead of anything already queued, and from any other thread it is posted.
     */
    private static void postToLoader(Runnable r) {
        if (loaderThread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            loaderHandler.post(r);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Launcher.Model", "onReceive intent=" + intent);

        final String action = intent.getAction();

        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The package name is the scheme-specific part of the "package:" data URI.
            final String packageName = intent.getData().getSchemeSpecificPart();
            final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            // op 0 means drop the broadcast; for example ACTION_PACKAGE_REMOVED with
            // EXTRA_REPLACING true gives 0, since an ADDED broadcast with replacing follows, and
            // that one maps to 2.
            int op = 2;
            if (packageName == null || packageName.length() == 0) {
                // they sent us a bad intent
                op = 0;
            } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                op = 2;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    op = 3;
                } else {
                    op = 0;
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if (!replacing) {
                    op = 1;
                } else {
                    // If we are replacing then just update the packages in the
                    // list
                    op = 2;
                }
            }
            if (op != 0) {
                postTask(new PackageUpdatedTask(this, op, new String[] {
                        packageName
                }));
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(
                            Intent.EXTRA_CHANGED_PACKAGE_LIST);
            postTask(new PackageUpdatedTask(this, 1, packages));
            // After the tasks are queued, a full load starts only if callbacks exist and are not
            // paused.
            reloadIfNeeded();
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(
                            Intent.EXTRA_CHANGED_PACKAGE_LIST);
            postTask(new PackageUpdatedTask(this, 4, packages));
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            reloadModel();
        } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            Configuration config = context.getResources().getConfiguration();
            // Only a changed country code reloads; for example mcc 310 then 311 reloads, while a
            // rotation with an unchanged mcc does not, and mcc is updated either way.
            if (mcc != config.mcc) {
                Log.d("Launcher.Model", "Reload apps on config change. curr_mcc:"
                        + config.mcc + " prevmcc:" + mcc);
                reloadModel();
            }
            mcc = config.mcc;
        } else if (SearchManager.INTENT_GLOBAL_SEARCH_ACTIVITY_CHANGED.equals(action)) {
            // ignored
        } else if (SearchManager.INTENT_ACTION_SEARCHABLES_CHANGED.equals(action)) {
            // ignored
        }
    }

    /**
     * minRank keeps the first position recorded while it was -1, and maxRank keeps the latest one:
     * after 4, 7, 2 they are 4 and 2.
     */
    void recordPosition(int position) {

        synchronized (lock) {
            if (minRank < 0)
                minRank = position;
            maxRank = position;
        }
    }

    public SparseIntArray getRefCounts() {
        return refCounts;
    }

    public boolean incrementRef(int position) {
        // An absent position starts from 0, so the first call stores 1 and returns true.
        int count = refCounts.get(position, 0) + 1;
        refCounts.put(position, count);

        return count > 0;
    }

    /**
     * Returns whether the position is still referenced: a count of 3 becomes 2 and returns true,
     * while a count of 1 or an absent entry is removed and returns false.
     */
    public boolean decrementRef(int position) {
        boolean result = false;
        int count = refCounts.get(position, 0);
        if (count > 1) {
            refCounts.put(position, count - 1);
            result = true;
        } else {
            refCounts.delete(position);
        }
        return result;
    }

    CellModel getCellModel() {
        if (cellModel == null) {
            // Double-checked creation synchronized on this, not on lock, so only one CellModel is
            // built per model.
            synchronized (this) {
                if (cellModel == null) {
                    Context context = LauncherConfig.getAppContext();
                    cellModel = new CellModel(context);
                }
            }
        }
        return cellModel;
    }

    // Modify Model
    public void addItem(CellItem cell) {
        // Each change becomes a CellUpdateTask carrying a numeric op code, and changes run in call
        // order on the loader thread.
        postToLoader(new CellUpdateTask(this, cell, 1));
    }

    public void removeItem(CellItem cell) {
        postToLoader(new CellUpdateTask(this, cell, 2));
    }

    public void addItems(List<CellItem> cells) {
        // The copy keeps later changes to the caller's list out of the queued task.
        final ArrayList<CellItem> immutableCells = new ArrayList<CellItem>(cells);
        postToLoader(new AddCellsTask(this, immutableCells));
    }

    public void updateItem(CellItem cell) {
        postToLoader(new CellUpdateTask(this, cell, 13));
    }

    public int resolveId(String fullClassName) {
        return idResolver.resolve(fullClassName);
    }

    public void updateWidgets(ArrayList<WidgetInfo> widgets) {
        // A null or empty list posts nothing.
        if (widgets == null || widgets.isEmpty())
            return;
        postToLoader(new UpdateWidgetsTask(this, widgets));
    }

    public void updateWidget(WidgetInfo widget) {
        postToLoader(new UpdateWidgetTask(this, widget));
    }

    void flushItems() {
        postToLoader(new CellUpdateTask(this, null, 4));
    }

    void deleteItem(final CellItem cell) {
        postToLoader(new CellUpdateTask(this, cell, 5));
    }

    void addShortcut(final ShortCutCellItem shortcut) {
        postToLoader(new AddShortcutTask(this, shortcut));
    }

    void addWidget(final WidgetCellItem widget) {
        postToLoader(new AddWidgetTask(this, widget));
    }

    void addWpWidget(final WpWidgetItem widget) {
        postToLoader(new AddWpWidgetTask(this, widget));
    }

    private void reloadModel() {
        // Clears both flags and stops the current loader, then starts a new one if callbacks are
        // active and not paused.
        resetFlags(true, true);
        reloadIfNeeded();
    }

    public void resetFlags(boolean rebind, boolean reload) {
        synchronized (lock) {
            // The running loader is stopped whichever flags are passed.
            cancelLoader();
            if (rebind) {
                needsRebind = false;
            }
            if (reload) {
                needsReload = false;
            }
        }
    }

    /**
     * Reports whether the stopped loader was a launching load, so startLoader can carry that
     * forward.
     */
    private boolean cancelLoader() {
        boolean stopped = false;
        if (loader != null) {
            stopped = loader.isLaunching();
            loader.stop();
        }
        return stopped;
    }

    public void startLoader(boolean isLaunching) {
        synchronized (lock) {
            Logger.loader().info("startLoader isLaunching=" + isLaunching);
            pendingTasks.clear();
            if (callbacks == null || callbacks.get() == null) {
                return;
            }
            // For example, with isLaunching false but a launching loader still running, runLoader
            // becomes true, so the replacement keeps that launching state.
            boolean runLoader = isLaunching || cancelLoader();
            Context context = LauncherConfig.getAppContext();
            loader = new LoaderTask(this, context, runLoader);
            // Restores normal priority on the shared loader thread before the new loader is
            // posted.
            loaderThread.setPriority(Thread.NORM_PRIORITY);
            loaderHandler.post(loader);
        }
    }

    /**
     * The most recent loader; each startLoader replaces it, and cancelLoader stops it under lock.
     */
    private LoaderTask loader;

    /**
     * The callbacks are read without taking lock, and a collected or paused callback starts
     * nothing.
     */
    public void reloadIfNeeded() {
        if (callbacks != null) {
            LoaderCallbacks cb = callbacks.get();
            boolean callbacksPaused = cb == null || cb.isPaused();

            if (!callbacksPaused) {
                startLoader(false);
            }
        }
    }

    public List<CellItem> getCells(Context context) {
        return getCellModel().getCells();
    }

    void postTask(PackageUpdatedTask task) {
        // Always queued, even from the loader thread, unlike postToLoader, so package updates run
        // after the work already pending.
        loaderHandler.post(task);
    }
}
