/*
 * Keeps the launcher's desktop cells and installed-app list in step across two database helpers,
 * the package manager and a weakly held UI callbacks object. All loading and writing is funnelled
 * onto one static "launcher-loader" thread through sWorker, and every result reaches the callbacks
 * only through runnables posted on mHandler. A LoaderTask fills the static sWorkspaceItems and
 * sFolders from DBCell and binds them, waits until mHandler is idle, then loads apps from the
 * DBApp cache and from the package manager (or does both steps in the other order). Package
 * broadcasts become PackageUpdatedTask runs on the same worker; these update mAllAppsList and post
 * the added, modified and removed lists. initialize must set the callbacks before startLoader will
 * run anything, and each posted runnable checks that the callbacks object is still the same one.
 */
package com.solrano.home.db;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.talnotor.app.bean.AllAppsList;
import com.talnotor.app.bean.AppInfo;
import com.talnotor.app.bean.IconCache;
import com.talnotor.app.bean.Utilities;
import com.app.common.utils.ViewHelper;
import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.bean.AppCell;
import com.solrano.home.bean.AppWidgetCell;
import com.solrano.home.bean.CellFactory;
import com.solrano.home.bean.DynCell;
import com.solrano.home.bean.FolderCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.bean.TimeCell;
import com.solrano.home.bean.TopAppCell;
import com.solrano.home.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LauncherModel extends BroadcastReceiver
{
  static final String TAG = "LauncherModel";
  static final boolean DEBUG_LOADERS = false;
  /**
   * The chunk size that bindWorkspace uses on a fresh load.
   */
  private static final int ITEMS_CHUNK = 6;
  /**
   * Guards the swap of mCallbacks and mLoaderTask and the thread-priority changes. Task stop flags
   * are set while this lock is held.
   */
  private final Object mLock = new Object();
  /**
   * Every bind call to the callbacks goes through this handler, including the idle post that
   * waitForIdle blocks on.
   */
  private DeferredHandler mHandler = new DeferredHandler();
  /**
   * The task most recently started by startLoader. The task clears this field itself when it
   * finishes, but only while it is still the current task.
   */
  private LoaderTask mLoaderTask;
  /**
   * The mobile country code seen at the last CONFIGURATION_CHANGED broadcast, or at construction.
   * A different value forces a full reload.
   */
  protected int mPreviousConfigMcc;
  private Bitmap mDefaultIcon;
  /**
   * Static, so every model instance shares it. loadWorkspace rebuilds it on the worker, and the
   * add and remove helpers change it inside their worker runnables.
   */
  static final ArrayList<ItemCell> sWorkspaceItems = new ArrayList();
  /**
   * Maps a folder cell id to its FolderCell. Child rows can appear before their folder row, so
   * findOrMakeFolder creates placeholders that the folder row fills in later.
   */
  static final HashMap<Long, FolderCell> sFolders = new HashMap();
  private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
  /**
   * Static initialisers run in textual order, so the thread is started here before sWorker below
   * asks for its looper. HandlerThread.getLooper returns null for a thread that has not been
   * started.
   */
  static
  {
    sWorkerThread.start();
  }

  private static final Handler sWorker = new Handler(sWorkerThread.getLooper());
  private final AnallApp mApp;
  /**
   * Holds the current app data plus the added, removed and modified lists. Each pass takes those
   * lists and replaces them with fresh ones.
   */
  private AllAppsList mAllAppsList;
  private boolean mAllAppsLoaded;
  private boolean mWorkspaceLoaded;
  /**
   * Held weakly. Once the callbacks object is collected, get returns null and each load or bind
   * step logs and skips its work.
   */
  private WeakReference<Callbacks> mCallbacks;
  private IconCache mIconCache;
  private DBCell mDBCell;
  private DBApp mDBApp;

  /**
   * Both are zero after construction. A delay of 0 means no sleep between app batches, and a batch
   * size of 0 means the whole activity list is handled as one batch.
   */
  private int mAllAppsLoadDelay;
  private int mBatchSize;

  /**
   * Builds the app list over the shared icon cache, a default icon made from the package manager's
   * default activity icon, and the two database helpers. It also records the current mcc for later
   * configuration broadcasts.
   */
  public LauncherModel(AnallApp app, IconCache iconCache)
  {
    this.mApp = app;
    this.mIconCache = iconCache;

    this.mAllAppsList = new AllAppsList(iconCache);
    this.mDefaultIcon = Utilities.createIconBitmap(app.getPackageManager().getDefaultActivityIcon(), app);

    this.mDBCell = new DBCell(this.mApp);
    this.mDBApp = new DBApp(this.mApp);

    Resources res = app.getResources();

    this.mAllAppsLoadDelay = 0;
    this.mBatchSize = 0;

    if (res != null) {
      Configuration config = res.getConfiguration();
      this.mPreviousConfigMcc = config.mcc;
    }
  }

  public Bitmap getFallbackIcon()
  {
    return Bitmap.createBitmap(this.mDefaultIcon);
  }

  public void unbindWorkspaceItems()
  {
    sWorker.post(new Runnable() {
      public void run() {
        LauncherModel.this.unbindWorkspaceItemsOnMainThread();
      }
    });
  }

  public AllAppsList getAppList()
  {
    return this.mAllAppsList;
  }

  /**
   * Returns a shallow copy: callers can iterate it while the worker adds or removes cells, but the
   * cell objects themselves are shared.
   */
  public ArrayList<ItemCell> getDeskTopCells()
  {
    return (ArrayList)sWorkspaceItems.clone();
  }

  /**
   * The insert and the list append happen in one runnable, so the in-memory list and the database
   * change together on the worker thread.
   */
  public void addCellToDatabase(final ItemCell item)
  {
    Runnable r = new Runnable() {
      public void run() {
        LauncherModel.this.mDBCell.insert(item);
        LauncherModel.sWorkspaceItems.add(item); } } ;
    // Run inline when already on the worker thread, otherwise queue it there.
    if (sWorkerThread.getThreadId() == Process.myTid())
      r.run();
    else
      sWorker.post(r);
  }

  /**
   * Any exception from DBCell.update is caught here and not passed on, so the caller gets no sign
   * of a failed write.
   */
  public void updateCellToDatabase(final ItemCell item)
  {
    Runnable r = new Runnable()
    {
      public void run() {
        try {
          LauncherModel.this.mDBCell.update(item);
        } catch (Exception e) {
        }
      }
    };
    if (sWorkerThread.getThreadId() == Process.myTid())
      r.run();
    else
      sWorker.post(r);
  }

  /**
   * Does nothing until the workspace has loaded, because before that sWorkspaceItems can be empty
   * or partial. The clone gives the bulk update a fixed snapshot.
   */
  public void updateCellAllToDatabase()
  {
    if (this.mWorkspaceLoaded) {
      ArrayList items = (ArrayList)sWorkspaceItems.clone();
      updateCellToDatabase(items);
    }
  }

  /**
   * A null or empty list does nothing. Exceptions from bulkUpdate are caught inside the runnable.
   */
  public void updateCellToDatabase(final ArrayList<ItemCell> items)
  {
    if ((items != null) && (!items.isEmpty())) {
      Runnable r = new Runnable()
      {
        public void run() {
          try {
            LauncherModel.this.mDBCell.bulkUpdate(items);
          } catch (Exception e) {
          }
        }
      };
      if (sWorkerThread.getThreadId() == Process.myTid())
        r.run();
      else
        sWorker.post(r);
    }
  }

  /**
   * Unlike the other writers, this runs at once on the caller's thread and returns the helper's
   * result directly.
   */
  boolean replaceCellsToDatabase(ArrayList<ItemCell> items)
  {
    return this.mDBCell.bulkReplase(items);
  }

  /**
   * Deletes the row by id, then removes the same object from sWorkspaceItems, which matches by
   * equals.
   */
  public void removeCellToDatabase(final ItemCell item)
  {
    Runnable r = new Runnable() {
      public void run() {
        LauncherModel.this.mDBCell.delete(item.id);
        LauncherModel.sWorkspaceItems.remove(item); } } ;
    if (sWorkerThread.getThreadId() == Process.myTid())
      r.run();
    else
      sWorker.post(r);
  }

  /**
   * Only the database rows are deleted here; no in-memory list is changed.
   */
  public void removeFolderItems(final long containerId)
  {
    Runnable r = new Runnable() {
      public void run() {
        LauncherModel.this.mDBCell.deleteFolderItems(containerId); } } ;
    if (sWorkerThread.getThreadId() == Process.myTid())
      r.run();
    else
      sWorker.post(r);
  }

  /**
   * A null or empty list is ignored, and any failure in bulkInsert is caught and dropped.
   */
  public void addAppToDatabase(final ArrayList<AppInfo> apps)
  {
    if ((apps != null) && (!apps.isEmpty())) {
      Runnable r = new Runnable()
      {
        public void run() {
          try {
            LauncherModel.this.mDBApp.bulkInsert(apps);
          } catch (Exception e) {
          }
        }
      };
      if (sWorkerThread.getThreadId() == Process.myTid())
        r.run();
      else
        sWorker.post(r);
    }
  }

  public void updateAppToDatabase(final AppInfo app)
  {
    Runnable r = new Runnable()
    {
      public void run() {
        LauncherModel.this.mDBApp.update(app);
      }
    };
    if (sWorkerThread.getThreadId() == Process.myTid())
      r.run();
    else
      sWorker.post(r);
  }

  public void removeAppToDatabase(final AppInfo app)
  {
    Runnable r = new Runnable() {
      public void run() {
        LauncherModel.this.mDBApp.delete(app.id);
      }
    };
    if (sWorkerThread.getThreadId() == Process.myTid())
      r.run();
    else
      sWorker.post(r);
  }

  /**
   * A null or empty list is ignored. PackageUpdatedTask uses this to drop the records of apps that
   * were uninstalled.
   */
  public void removeAppToDatabase(final ArrayList<AppInfo> apps)
  {
    if ((apps != null) && (!apps.isEmpty())) {
      Runnable r = new Runnable()
      {
        public void run() {
          LauncherModel.this.mDBApp.bulkRemove(apps);
        }
      };
      if (sWorkerThread.getThreadId() == Process.myTid())
        r.run();
      else
        sWorker.post(r);
    }
  }

  /**
   * Queries DBCell at once on the caller's thread, not through the worker.
   */
  public ArrayList<String> queryReverseApps(long cellId)
  {
    return this.mDBCell.queryReverse(cellId);
  }

  /**
   * Returns the live static list, not a copy. bindWorkspace clones the result before binding
   * chunks by index.
   */
  private ArrayList<ItemCell> unbindWorkspaceItemsOnMainThread()
  {
    return sWorkspaceItems;
  }

  /**
   * Must run before startLoader, which returns early while mCallbacks is null or cleared.
   */
  public void initialize(Callbacks callbacks)
  {
    synchronized (this.mLock) {
      this.mCallbacks = new WeakReference(callbacks);
    }
  }

  /**
   * Runs on the broadcast thread and only queues work or restarts the loader. For example,
   * PACKAGE_ADDED with REPLACING true becomes OP_UPDATE, while PACKAGE_REMOVED with REPLACING true
   * stays OP_NONE, so the removal half of an upgrade is ignored.
   */
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (("android.intent.action.PACKAGE_CHANGED".equals(action)) || ("android.intent.action.PACKAGE_REMOVED".equals(action)) || ("android.intent.action.PACKAGE_ADDED".equals(action)))
    {
      // The package name is the scheme-specific part of the intent's data URI. A null or empty
      // name queues nothing.
      String packageName = intent.getData().getSchemeSpecificPart();
      boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);

      int op = PackageUpdatedTask.OP_NONE;
      if ((packageName != null) && (packageName.length() != 0)) {
        if ("android.intent.action.PACKAGE_CHANGED".equals(action))
          op = PackageUpdatedTask.OP_UPDATE;
        else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
          if (!replacing)
            op = PackageUpdatedTask.OP_REMOVE;
        }
        else if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
          if (!replacing)
            op = PackageUpdatedTask.OP_ADD;
          else {
            op = PackageUpdatedTask.OP_UPDATE;
          }
        }
        if (op != PackageUpdatedTask.OP_NONE)
          enqueuePackageUpdated(new PackageUpdatedTask(op, new String[] { packageName }));
      }
    } else if ("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(action))
    {
      // Besides adding the packages, this clears the apps-loaded flag and restarts the loader so
      // that all apps are rebuilt.
      String[] packages = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
      enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_ADD, packages));
      foreAppsload();
    } else if ("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE".equals(action))
    {
      String[] packages = intent.getStringArrayExtra("android.intent.extra.changed_package_list");
      // OP_UNAVAILABLE removes the apps from the list, but PackageUpdatedTask keeps their database
      // records.
      enqueuePackageUpdated(new PackageUpdatedTask(PackageUpdatedTask.OP_UNAVAILABLE, packages));
    } else if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
      forceReload();
    } else if ("android.intent.action.CONFIGURATION_CHANGED".equals(action))
    {
      Configuration currentConfig = context.getResources().getConfiguration();

      // Only a change of mcc forces a reload. The new value is stored below either way, so the
      // next comparison uses it.
      if (this.mPreviousConfigMcc != currentConfig.mcc) {
        Log.d("LauncherModel", "Reload apps on config change. curr_mcc:" + currentConfig.mcc + " prevmcc:" + this.mPreviousConfigMcc);

        forceReload();
      }

      this.mPreviousConfigMcc = currentConfig.mcc;
    }
  }

  /**
   * Stops the running task and clears both loaded flags, so the next LoaderTask reads the
   * workspace and the apps again. The restart happens after the lock is released.
   */
  private void forceReload()
  {
    synchronized (this.mLock)
    {
      stopLoaderLocked();
      this.mAllAppsLoaded = (this.mWorkspaceLoaded = false);
    }

    startLoaderFromBackground();
  }

  /**
   * Like forceReload, but mWorkspaceLoaded is kept, so only the apps are rebuilt.
   */
  private void foreAppsload()
  {
    synchronized (this.mLock)
    {
      stopLoaderLocked();
      this.mAllAppsLoaded = false;
    }

    startLoaderFromBackground();
  }

  /**
   * Starts a loader only when the callbacks object is alive and setLoadOnResume returns false. A
   * true result, or no callbacks, starts nothing here.
   */
  public void startLoaderFromBackground()
  {
    boolean runLoader = false;
    if (this.mCallbacks != null)
    {
      Callbacks oldCallbacks = this.mCallbacks.get();
      if ((oldCallbacks != null) && 
        (!oldCallbacks.setLoadOnResume()))
      {
        runLoader = true;
      }

    }

    Log.d("LauncherModel", "start Background " + runLoader);

    if (runLoader)
      startLoader(this.mApp, false);
  }

  /**
   * The caller must hold mLock. It reports whether the stopped task was a launching one, so a
   * replacement task can keep that status.
   */
  private boolean stopLoaderLocked()
  {
    boolean isLaunching = false;

    LoaderTask oldTask = this.mLoaderTask;
    if (oldTask != null) {
      if (oldTask.isLaunching()) isLaunching = true;
      oldTask.stopLocked();
    }
    return isLaunching;
  }

  /**
   * The launching flag carries over: if a launching task is stopped by a non-launching start, the
   * new task is still created with isLaunching true and runs at default priority.
   */
  public void startLoader(Context context, boolean isLaunching) {
    synchronized (this.mLock) {
      if ((this.mCallbacks == null) || (this.mCallbacks.get() == null))
        return;

      isLaunching = (isLaunching) || (stopLoaderLocked());
      this.mLoaderTask = new LoaderTask(context, isLaunching);
      // The worker thread's Java priority is reset before the task is posted. LoaderTask.run then
      // sets the process-level thread priority itself.
      sWorkerThread.setPriority(Thread.NORM_PRIORITY);
      sWorker.post(this.mLoaderTask);
    }
  }

  /**
   * Reloads apps in a throwaway LoaderTask that is not stored in mLoaderTask, so stopLoader cannot
   * stop it and it does not set mAllAppsLoaded. This is skipped while a launching task is current;
   * the callback then runs at once on the caller's thread.
   */
  public void freshApps(final Context context, final Runnable callback)
  {
    synchronized (this.mLock) {
      boolean called = false;

      if ((this.mCallbacks != null) && (this.mCallbacks.get() != null))
      {
        LoaderTask oldTask = this.mLoaderTask;

        if ((oldTask == null) || (!oldTask.isLaunching()))
        {
          called = true;
          sWorker.post(new Runnable() {
            public void run() {
              new LoaderTask(context, false).loadAllAppsByBatch();

              if (callback != null)
                LauncherModel.this.mHandler.post(callback);
            }
          });
        }
      }
      // When the reload was not scheduled, the callback runs here while mLock is still held.
      if ((!called) && (callback != null))
        callback.run();
    }
  }

  /**
   * Only sets the task's stop flag. Running loops notice it at their next check and return early.
   */
  public void stopLoader()
  {
    synchronized (this.mLock) {
      if (this.mLoaderTask != null)
        this.mLoaderTask.stopLocked();
    }
  }

  public boolean isAllAppsLoaded() {
    return this.mAllAppsLoaded;
  }

  /**
   * Makes the next loader run reload apps instead of only binding the cached list.
   */
  public void needLoadAllApps() {
    this.mAllAppsLoaded = false;
  }

  /**
   * Shares the single worker queue with loader tasks, so an update runs after any load already
   * queued.
   */
  void enqueuePackageUpdated(PackageUpdatedTask task) {
    sWorker.post(task);
  }

  /**
   * The install time is the last-modified time of the APK at sourceDir. It is 0 for a null
   * component or package, or when the lookup throws, for example for an uninstalled package.
   */
  long getAppInfoInstallTime(ComponentName cn, PackageManager pm)
  {
    long l = 0L;
    if ((cn != null) && (cn.getPackageName() != null)) {
      try {
        ApplicationInfo pi = pm.getApplicationInfo(cn.getPackageName(), 1);

        l = new File(pi.sourceDir).lastModified();
      } catch (Exception e) {
      }
    }
    return l;
  }

  /**
   * Returns the existing entry, or inserts an empty FolderCell so that child rows seen before
   * their folder row have somewhere to go.
   */
  private static FolderCell findOrMakeFolder(HashMap<Long, FolderCell> folders, long id)
  {
    FolderCell folderInfo = folders.get(Long.valueOf(id));
    if (folderInfo == null) {
      folderInfo = new FolderCell();
      folders.put(Long.valueOf(id), folderInfo);
    }
    return folderInfo;
  }

  public void dumpState()
  {
    if (this.mLoaderTask != null)
      this.mLoaderTask.dumpState();
    else
      Log.d("LauncherModel", "mLoaderTask=null");
  }

  /**
   * Returns the first cell whose full cellType equals the argument, property bits included (such
   * as those OR'ed into dynamic cells at load). It returns null when nothing matches or the list
   * is empty.
   */
  public ItemCell getItemCell(int cellType)
  {
    if ((sWorkspaceItems == null) || (sWorkspaceItems.size() < 1)) {
      return null;
    }

    for (int i = 0; i < sWorkspaceItems.size(); i++) {
      if (sWorkspaceItems.get(i).cellType == cellType) {
        return sWorkspaceItems.get(i);
      }
    }
    return null;
  }

  /**
   * The bind methods are called only from runnables posted on mHandler. setLoadOnResume and
   * isAllAppsVisible are called directly, from the broadcast thread and from the worker.
   */
  public static abstract interface Callbacks
  {
    public abstract boolean setLoadOnResume();
    public abstract int getCurrentWorkspaceScreen();
    public abstract void startBinding();
    public abstract void bindCell(ArrayList<ItemCell> cells, int start, int end);
    public abstract void finishBindingCell();
    public abstract void bindAllApplications(ArrayList<AppInfo> apps);
    public abstract void bindAppsAdded(ArrayList<AppInfo> apps, boolean fromLoader);
    public abstract void bindAppsUpdated(ArrayList<AppInfo> apps);
    public abstract void bindAppsRemoved(ArrayList<AppInfo> apps);
    public abstract void finishBindingApps();
    public abstract boolean isAllAppsVisible();
  }

  /**
   * Runs on the worker thread for one operation over a set of package names, then posts the
   * resulting changes to the callbacks.
   */
  private class PackageUpdatedTask
  implements Runnable
  {
    int mOp;
    String[] mPackages;
    public static final int OP_NONE = 0;
    public static final int OP_ADD = 1;
    public static final int OP_UPDATE = 2;
    public static final int OP_REMOVE = 3;
    public static final int OP_UNAVAILABLE = 4;

    public PackageUpdatedTask(int op, String[] packages)
    {
      this.mOp = op;
      this.mPackages = packages;
    }

    /**
     * Each case adds, updates or removes entries in mAllAppsList, which records them in its added,
     * removed and modified lists. OP_NONE matches no case and leaves those lists as they are.
     */
    public void run()
    {
      Context context = LauncherModel.this.mApp;

      String[] packages = this.mPackages;
      int N = packages.length;
      switch (this.mOp) {
      case OP_ADD:
        for (int i = 0; i < N; i++) {
          LauncherModel.this.mAllAppsList.addPackage(context, packages[i]);
        }
        break;
      case OP_UPDATE:
        for (int i = 0; i < N; i++) {
          LauncherModel.this.mAllAppsList.updatePackage(context, packages[i]);
        }
        break;
      case OP_REMOVE:
      case OP_UNAVAILABLE:
        for (int i = 0; i < N; i++) {
          LauncherModel.this.mAllAppsList.removePackage(packages[i]);
        }
      }

      ArrayList<AppInfo> removedApps = null;
      ArrayList<AppInfo> modifiedApps = null;

      ArrayList<AppInfo> addedApps = null;

      // Each non-empty list is taken and replaced with a new one, so the next task starts empty
      // and the posted list is never changed afterwards. Only added apps whose firstChar is still
      // 0 get it computed.
      if (LauncherModel.this.mAllAppsList.added.size() > 0) {
        addedApps = LauncherModel.this.mAllAppsList.added;
        LauncherModel.this.mAllAppsList.added = new ArrayList();

        for (AppInfo info : addedApps) {
          if (info.firstChar != 0) {
            continue;
          }

          info.firstChar = Utils.getFirstChar(context, info.title);
        }

      }

      // Icons of removed apps are evicted from the icon cache by their component name.
      if (LauncherModel.this.mAllAppsList.removed.size() > 0) {
        removedApps = LauncherModel.this.mAllAppsList.removed;
        LauncherModel.this.mAllAppsList.removed = new ArrayList();

        for (AppInfo info : removedApps) {
          ComponentName component = info.intent.getComponent();
          LauncherModel.this.mIconCache.remove(component);
        }
        // Unavailable apps (on external storage) keep their database records.
        if (this.mOp != OP_UNAVAILABLE)
          LauncherModel.this.removeAppToDatabase(removedApps);
      }
      if (LauncherModel.this.mAllAppsList.modified.size() > 0) {
        modifiedApps = LauncherModel.this.mAllAppsList.modified;
        LauncherModel.this.mAllAppsList.modified = new ArrayList();
      }
      // The callbacks are captured once here. Each posted runnable reads mCallbacks again and
      // binds only if it is the same object, so a launcher recreated in between receives nothing
      // from this pass.
      final LauncherModel.Callbacks oldCallbacks = LauncherModel.this.mCallbacks != null
          ? LauncherModel.this.mCallbacks.get() : null;
      if (oldCallbacks == null) {
        Log.w("LauncherModel", "Nobody to tell about the new app.  Launcher is probably loading.");
      }
      else
      {
        if (addedApps != null)
        {
          final ArrayList<AppInfo> addedFinal = addedApps;
          LauncherModel.this.mHandler.post(new Runnable() {
            public void run() {
              LauncherModel.Callbacks callbacks = null;
              if (LauncherModel.this.mCallbacks != null) {
                callbacks = LauncherModel.this.mCallbacks.get();
              }
              if ((oldCallbacks == callbacks) && (callbacks != null))
                oldCallbacks.bindAppsAdded(addedFinal, false);
            }
          });
        }
        if (modifiedApps != null)
        {
          final ArrayList<AppInfo> modifiedFinal = modifiedApps;
          LauncherModel.this.mHandler.post(new Runnable() {
            public void run() {
              LauncherModel.Callbacks callbacks = null;
              if (LauncherModel.this.mCallbacks != null) {
                callbacks = LauncherModel.this.mCallbacks.get();
              }
              if ((oldCallbacks == callbacks) && (callbacks != null))
                oldCallbacks.bindAppsUpdated(modifiedFinal);
            }
          });
        }
        if (removedApps != null)
        {
          final ArrayList<AppInfo> removedFinal = removedApps;
          LauncherModel.this.mHandler.post(new Runnable() {
            public void run() {
              LauncherModel.Callbacks callbacks = null;
              if (LauncherModel.this.mCallbacks != null) {
                callbacks = LauncherModel.this.mCallbacks.get();
              }
              if ((oldCallbacks == callbacks) && (callbacks != null))
                oldCallbacks.bindAppsRemoved(removedFinal);
            }
          });
        }
      }
    }
  }

  /**
   * One load-and-bind pass on the worker. stopLocked sets mStopped, which the task checks between
   * steps, inside the cursor loops and in tryGetCallbacks before every bind.
   */
  private class LoaderTask
  implements Runnable
  {
    private Context mContext;
    private Thread mWaitThread;
    private boolean mIsLaunching;
    private boolean mStopped;
    /**
     * Set by the idle runnable that waitForIdle posts, and read under this task's monitor.
     */
    private boolean mLoadAndBindStepFinished;

    LoaderTask(Context context, boolean isLaunching)
    {
      this.mContext = context;
      this.mIsLaunching = isLaunching;
    }

    boolean isLaunching() {
      return this.mIsLaunching;
    }

    /**
     * reload is true only when the workspace is read from the database in this call, which makes
     * bindWorkspace use small chunks. If the task is stopped after loading, it neither marks the
     * workspace as loaded nor binds it.
     */
    private void loadAndBindWorkspace() {
      boolean reload = true;
      if (LauncherModel.this.mWorkspaceLoaded) {
        reload = false;
      }

      if (!LauncherModel.this.mWorkspaceLoaded) {
        loadWorkspace();
        synchronized (this) {
          if (this.mStopped) {
            return;
          }
          LauncherModel.this.mWorkspaceLoaded = true;
        }
      }
      bindWorkspace(reload);
    }

    /**
     * Blocks the worker until mHandler has drained its queue and runs the idle runnable, or until
     * stopLocked is called.
     */
    private void waitForIdle()
    {
      synchronized (this) {
        // Posted while holding this task's monitor. The idle runnable needs the same monitor, so
        // it cannot set the flag and notify until wait() releases it, and no wake-up is lost.
        LauncherModel.this.mHandler.postIdle(new Runnable() {
          public void run() {
            synchronized (LauncherModel.LoaderTask.this) {
              LauncherModel.LoaderTask.this.mLoadAndBindStepFinished = true;

              LauncherModel.LoaderTask.this.notify();
            }
          }
        });
        while (!this.mStopped) {
          if (this.mLoadAndBindStepFinished) {
            return;
          }
          try {
            wait();
          } catch (InterruptedException e) {
          }
        }
      }
    }

    /**
     * Chooses which half to do first. For example, if all apps are visible and no back-colour
     * change is pending, apps are loaded first and the workspace after the idle wait; otherwise
     * the workspace goes first.
     */
    public void run() {
      boolean loadWorkspaceFirst = true;

      Callbacks cbk = LauncherModel.this.mCallbacks.get();

      if ((cbk != null) && (cbk.isAllAppsVisible())) {
        loadWorkspaceFirst = false;
      }

      synchronized (LauncherModel.this.mLock)
      {
        // A launching task runs at default priority, and any other task at background priority.
        Process.setThreadPriority(this.mIsLaunching ? Process.THREAD_PRIORITY_DEFAULT : Process.THREAD_PRIORITY_BACKGROUND);
      }

      // A pending back-colour change always sends the task down the workspace-first path, because
      // loadWorkspace is where that change is applied.
      if ((!loadWorkspaceFirst) && (!LauncherModel.this.mApp.mLauncher.mSetBackColor))
      {
        loadAndBindAllApps();
      }
      else
      {
        // Clearing the flag makes sure the workspace is reread from the database on this path.
        LauncherModel.this.mWorkspaceLoaded = false;
        loadAndBindWorkspace();
      }

      if (!this.mStopped) {
        synchronized (LauncherModel.this.mLock)
        {
          // Only a launching task needs to drop to background priority here; other tasks already
          // run at background priority.
          if (this.mIsLaunching) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
          }
        }
        waitForIdle();

        if (loadWorkspaceFirst)
          loadAndBindAllApps();
        else {
          loadAndBindWorkspace();
        }

        synchronized (LauncherModel.this.mLock)
        {
          Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        }
      }

      // Drops the context reference once the pass is done, whether it finished or was stopped.
      this.mContext = null;

      synchronized (LauncherModel.this.mLock)
      {
        // Clears the field only if no newer task has replaced this one in the meantime.
        if (LauncherModel.this.mLoaderTask == this)
          LauncherModel.this.mLoaderTask = null;
      }
    }

    /**
     * The notify wakes waitForIdle, so a stopped task does not wait forever for an idle callback.
     */
    public void stopLocked()
    {
      synchronized (this) {
        this.mStopped = true;
        notify();
      }
    }
    /**
     * Returns null if the task was stopped, if the callbacks were collected, or if they differ
     * from the ones captured when binding began.
     */
    Callbacks tryGetCallbacks(Callbacks oldCallbacks) {
      synchronized (LauncherModel.this.mLock) {
        if (this.mStopped) {
          return null;
        }
        if (LauncherModel.this.mCallbacks == null)
          return null;
        Callbacks callbacks = LauncherModel.this.mCallbacks.get();
        if (callbacks != oldCallbacks)
          return null;
        if (callbacks == null) {
          Log.w("LauncherModel", "no mCallbacks");
          return null;
        }

        return callbacks;
      }
    }

    /**
     * Rebuilds the static cell list and the folder map from every DBCell row. Cells inside a
     * folder go into sFolders rather than onto the desktop, and widget rows whose intent has no
     * component are deleted once the cursor loop ends.
     */
    private void loadWorkspace()
    {
      Context context = this.mContext;

      AppWidgetManager widgets = AppWidgetManager.getInstance(context);

      AppWidgetHost awh = new AppWidgetHost(context, AnallLauncher.APPWIDGET_HOST_ID);

      LauncherModel.sWorkspaceItems.clear();
      LauncherModel.sFolders.clear();

      // Applies a pending back-colour change to the database before it is read, then clears the
      // flag.
      if (LauncherModel.this.mApp.mLauncher.mSetBackColor) {
        DBCell.updateBackColor();
        LauncherModel.this.mApp.mLauncher.mSetBackColor = false;
      }

      // Collects the ids of rows to delete, so that no rows are deleted while the cursor is still
      // being read.
      ArrayList itemsToRemove = new ArrayList();

      Cursor cursor = LauncherModel.this.mDBCell.queryAll();
      try {
        int idIndex = cursor.getColumnIndexOrThrow("cellid");
        int titleIndex = cursor.getColumnIndexOrThrow("title");
        int nameIndex = cursor.getColumnIndexOrThrow("appName");

        int intentIndex = cursor.getColumnIndexOrThrow("intent");
        int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
        int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
        int spanXIndex = cursor.getColumnIndexOrThrow("spanX");
        int spanYIndex = cursor.getColumnIndexOrThrow("spanY");
        int celltypeIndex = cursor.getColumnIndexOrThrow("cellType");
        int containerIndex = cursor.getColumnIndexOrThrow("container");
        int widgetIndex = cursor.getColumnIndexOrThrow("widgetId");
        int gravityIndex = cursor.getColumnIndexOrThrow("gravity");
        int textIndex = cursor.getColumnIndexOrThrow("textColor");
        int backIndex = cursor.getColumnIndexOrThrow("backColor");
        int alphaIndex = cursor.getColumnIndexOrThrow("alpha");

        int iconTypeIndex = cursor.getColumnIndexOrThrow("iconType");
        int iconIndex = cursor.getColumnIndexOrThrow("icon");
        int iconResIndex = cursor.getColumnIndexOrThrow("iconRes");
        int icon2Index = cursor.getColumnIndexOrThrow("icon2");

        // The stop flag is checked before each row, so a stopped task leaves the list partly
        // filled.
        while ((!this.mStopped) && (!cursor.isClosed()) && (cursor.moveToNext()))
        {
          // A row that fails to load is skipped; the rest are still loaded.
          try
          {
            ItemCell cell = null;

            int cellType = cursor.getInt(celltypeIndex);
            cell = CellFactory.getInstance().createCellBean(cellType);

            // A cellType the factory does not recognise yields null, and that row is skipped.
            if (cell == null) {
              continue;
            }
            boolean add = true;
            getItemCellFromCursor(cursor, cell, idIndex, cellXIndex, cellYIndex, spanXIndex, spanYIndex, backIndex, alphaIndex, containerIndex, intentIndex, nameIndex, titleIndex, textIndex, gravityIndex);

            // The switch uses only the masked base type, but the full cellType, including any
            // property bits, is stored on the cell.
            switch (cellType & CellFactory.CELL_TYPE_MASK) {
            case CellFactory.CELL_TYPE_APP:
            case CellFactory.CELL_TYPE_SHORTCUT:
            case CellFactory.CELL_TYPE_LOCK:
            case CellFactory.CELL_TYPE_MENU:
            case CellFactory.CELL_TYPE_THEME:
            case CellFactory.CELL_TYPE_CLOCK:
            case CellFactory.CELL_TYPE_RIGHT:
            case CellFactory.CELL_TYPE_LIGHT:
            case CellFactory.CELL_TYPE_ONLINE:
            case CellFactory.CELL_TYPE_SOLRANO:
            case CellFactory.CELL_TYPE_SEARCH:
              AppCell app = (AppCell)cell;
              getIconFromCursor(context, app, cursor, iconTypeIndex, iconIndex, iconResIndex);

              app.cellType = cellType;
              // Cells inside a folder belong to the folder, not the desktop.
              if (app.container != -1L) {
                FolderCell fc = LauncherModel.findOrMakeFolder(LauncherModel.sFolders, app.container);
                fc.contains.add(app);
                add = false;
              }
              else {
                // The second icon is decoded only for top-level app cells. Decode failures leave
                // icon2 unset.
                byte[] data2 = cursor.getBlob(icon2Index);
                if (data2 != null)
                  try {
                    app.icon2 = BitmapFactory.decodeByteArray(data2, 0, data2.length);
                  }
                  catch (Exception e)
                  {
                  }
              }
              break;
            case CellFactory.CELL_TYPE_TOPAPP:
              TopAppCell tpc = (TopAppCell)cell;
              tpc.cellType = cellType;

              getIconFromCursor(context, tpc, cursor, iconTypeIndex, iconIndex, iconResIndex);

              break;
            case CellFactory.CELL_TYPE_WIDGET:
              AppWidgetCell appWidget = (AppWidgetCell)cell;
              appWidget.widgetId = cursor.getInt(widgetIndex);
              // A widgetId of -1 means no host id is bound yet. A new id is allocated and bound to
              // the component stored in the cell's intent.
              if (appWidget.widgetId == -1) {
                if ((appWidget.intent == null) || (appWidget.intent.getComponent() == null) || (appWidget.intent.getComponent().getPackageName() == null))
                {
                  // A widget row with no usable component is queued for deletion and left out of
                  // the list.
                  itemsToRemove.add(Long.valueOf(appWidget.id));
                  continue;
                }

                appWidget.widgetId = awh.allocateAppWidgetId();
                try
                {
                  // bindAppWidgetIdIfAllowed exists only above SDK 15. On older versions, or when
                  // binding throws SecurityException, the cell keeps widgetId -1.
                  if (Build.VERSION.SDK_INT > 15)
                    widgets.bindAppWidgetIdIfAllowed(appWidget.widgetId, appWidget.intent.getComponent());
                  else
                    appWidget.widgetId = -1;
                }
                catch (SecurityException e) {
                  Log.w("LauncherModel", "bind appwidget id " + appWidget.widgetId + " securityException exception ");

                  appWidget.widgetId = -1;
                }

              }

              // If the widget's provider is no longer installed, the host id is deleted and the
              // cell falls back to -1, but the cell is still added.
              if (appWidget.widgetId != -1) {
                AppWidgetProviderInfo info = widgets.getAppWidgetInfo(appWidget.widgetId);

                if ((info == null) || (info.provider == null) || (info.provider.getPackageName() == null))
                {
                  awh.deleteAppWidgetId(appWidget.widgetId);
                  appWidget.widgetId = -1;
                  Log.w("LauncherModel", "check appwidget uninstall");
                }
              }
              appWidget.cellType = cellType;
              byte[] data3 = cursor.getBlob(iconIndex);
              if (data3 != null)
                try {
                  appWidget.backBitmap = BitmapFactory.decodeByteArray(data3, 0, data3.length);
                }
                catch (Exception e)
                {
                }
              break;
            case CellFactory.CELL_TYPE_FOLDRE:
              // Reuses any placeholder created by earlier child rows. contains is saved and put
              // back around setValue so those children stay attached, and cell is pointed at the
              // folder so that is the object added.
              FolderCell fc = LauncherModel.findOrMakeFolder(LauncherModel.sFolders, cell.id);

              ArrayList<AppCell> contained = fc.contains;
              fc.setValue(cell);
              fc.contains = contained;
              // The folder style is stored in the widgetId column.
              fc.folder_style = cursor.getInt(widgetIndex);
              cell = fc;
              fc.cellType = cellType;
              getIconFromCursor(context, fc, cursor, iconTypeIndex, iconIndex, iconResIndex);

              fc.appName = cursor.getString(nameIndex);
              break;
            case CellFactory.CELL_TYPE_TIME:
              TimeCell tc = (TimeCell)cell;
              tc.gravity = cursor.getInt(gravityIndex);
              // The time cell's background comes from the icon blob when there is one, and
              // otherwise from the asset path in the iconRes column.
              byte[] data0 = cursor.getBlob(iconIndex);
              if (data0 != null)
                try {
                  tc.backBitmap = BitmapFactory.decodeByteArray(data0, 0, data0.length);
                }
                catch (Exception e)
                {
                }
              else {
                String path = cursor.getString(iconResIndex);
                tc.backBitmap = Utils.createFromAsset(context, path);
              }

              break;
            case CellFactory.CELL_TYPE_GALLERY:
            case CellFactory.CELL_TYPE_CONTACT:
            case CellFactory.CELL_TYPE_SINGLE_CONTACT:
              DynCell dc = (DynCell)cell;
              // Dynamic cells are stored with the sizeable property bit OR'ed into their type.
              dc.cellType = (CellFactory.CELL_PROPERTY_MASK_SIZEABLE | cellType);
              byte[] data = cursor.getBlob(iconIndex);
              if (data != null)
                try {
                  dc.icon = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                catch (OutOfMemoryError e) {
                }
              // If decoding gave no icon (no blob or out of memory), contact and gallery cells get
              // a bundled asset; single-contact cells stay without one.
              if (dc.icon == null)
                if ((cellType & CellFactory.CELL_TYPE_MASK) == CellFactory.CELL_TYPE_CONTACT)
                  dc.icon = Utils.createFromAsset(this.mContext, "pic/contacts.png");
                else if ((cellType & CellFactory.CELL_TYPE_MASK) == CellFactory.CELL_TYPE_GALLERY)
                  dc.icon = Utils.createFromAsset(this.mContext, "pic/ie.png");
            }

            // Only cells that are not inside a folder get here with add true. onInitFromDatabase
            // runs before the cell becomes visible in the shared list.
            if (add) {
              cell.onInitFromDatabase();

              LauncherModel.sWorkspaceItems.add(cell);
            }
          }
          catch (OutOfMemoryError e)
          {
          }
          catch (Exception e) {
            Log.w("LauncherModel", "desktop items loading interrupted:", e);
          }
        }

        // Deletions happen only after the cursor loop. A stopped task still deletes the rows it
        // had queued.
        if (!itemsToRemove.isEmpty()) {
          Iterator iterator = itemsToRemove.iterator();

          while (iterator.hasNext()) {
            long id = ((Long)iterator.next()).longValue();

            LauncherModel.this.mDBCell.delete(id);
          }
        }
      } catch (Exception e) {
      } finally {
        if (cursor != null)
          cursor.close();
      }
    }

    /**
     * Copies the columns shared by every cell type. container is read as an int and later compared
     * against -1 to tell folder children from desktop cells.
     */
    private void getItemCellFromCursor(Cursor c, ItemCell cell, int idIndex, int cellXIndex, int cellYIndex, int spanXIndex, int spanYIndex, int backIndex, int alphaIndex, int containerIndex, int intentIndex, int nameIndex, int titleIndex, int colorIndex, int gravityIndex)
    {
      cell.id = c.getLong(idIndex);
      cell.cellX = c.getInt(cellXIndex);
      cell.cellY = c.getInt(cellYIndex);
      cell.spanX = c.getInt(spanXIndex);
      cell.spanY = c.getInt(spanYIndex);
      cell.backColor = c.getInt(backIndex);
      cell.cellAlpha = c.getInt(alphaIndex);
      cell.container = c.getInt(containerIndex);
      cell.appName = c.getString(nameIndex);
      cell.textColor = c.getInt(colorIndex);
      cell.title = c.getString(titleIndex);
      cell.gravity = c.getInt(gravityIndex);

      cell.setIntent(c.getString(intentIndex));
    }

    /**
     * iconType 0 decodes the blob and 1 loads an asset path; other values load nothing. A null
     * result falls back to the ic_cell_default drawable, and out-of-memory or other errors leave
     * whatever icon was set.
     */
    private void getIconFromCursor(Context context, AppCell app, Cursor c, int iconTypeIndex, int iconIndex, int iconResIndex)
    {
      app.iconType = c.getInt(iconTypeIndex);
      try {
        if (app.iconType == 0) {
          byte[] data = c.getBlob(iconIndex);
          if (data != null)
            app.icon = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        else if (app.iconType == 1) {
          app.iconPath = c.getString(iconResIndex);
          app.icon = Utils.createFromAsset(context, app.iconPath);
        }

        if (app.icon == null)
          app.icon = BitmapFactory.decodeResource(context.getResources(), ViewHelper.getResourceId(this.mContext, "ic_cell_default", "drawable"));
      }
      catch (OutOfMemoryError e) {
      }
      catch (Exception e)
      {
      }
    }

    /**
     * Posts startBinding, then bindCell calls over index ranges, then finishBindingCell, all in
     * order on mHandler. Each call rechecks the callbacks through tryGetCallbacks.
     */
    private void bindWorkspace(boolean reload)
    {
      long t = SystemClock.uptimeMillis();

      final LauncherModel.Callbacks oldCallbacks = LauncherModel.this.mCallbacks.get();
      if (oldCallbacks == null)
      {
        Log.w("LauncherModel", "LoaderTask bindWorkspace with no launcher");

        return;
      }

      LauncherModel.this.mHandler.post(new Runnable() {
        public void run() {
          LauncherModel.Callbacks callbacks = LauncherModel.LoaderTask.this.tryGetCallbacks(oldCallbacks);
          if (callbacks != null)
            callbacks.startBinding();
        }
      });
      // Copies the list so that later changes to the shared list cannot shift the index ranges of
      // chunks still waiting to run.
      final ArrayList workspaceItems = (ArrayList)LauncherModel.this.unbindWorkspaceItemsOnMainThread().clone();

      int N = workspaceItems.size();

      // A fresh load binds in small chunks; otherwise everything at once.
      int chunkSize = reload ? ITEMS_CHUNK : N;
      // For example, with 14 cells on a fresh load, the chunks are [0,6), [6,12) and [12,14),
      // because the last chunkSize2 is cut to 2. With 0 cells there are no chunks, even though
      // chunkSize is then 0.
      for (int i = 0; i < N; i += chunkSize) {
        final int start = i;
        final int chunkSize2 = i + chunkSize <= N ? chunkSize : N - i;

        LauncherModel.this.mHandler.post(new Runnable() {
          public void run() {
            LauncherModel.Callbacks callbacks = LauncherModel.LoaderTask.this.tryGetCallbacks(oldCallbacks);
            if (callbacks != null)
              callbacks.bindCell(workspaceItems, start, start + chunkSize2);
          }
        });
      }
      LauncherModel.this.mHandler.post(new Runnable() {
        public void run() {
          LauncherModel.Callbacks callbacks = LauncherModel.LoaderTask.this.tryGetCallbacks(oldCallbacks);
          if (callbacks != null)
            callbacks.finishBindingCell();
        }
      });
    }

    /**
     * Apps not yet loaded are loaded and bound batch by batch; otherwise the existing list is only
     * bound again. A stop during loading leaves mAllAppsLoaded false.
     */
    private void loadAndBindAllApps()
    {
      if (!LauncherModel.this.mAllAppsLoaded) {
        loadAllAppsByBatch();
        synchronized (this) {
          if (this.mStopped) {
            return;
          }
          LauncherModel.this.mAllAppsLoaded = true;
        }
      }
      else {
        onlyBindAllApps();
      }
    }

    /**
     * Binds a clone of the current app data, then posts finishBindingApps. The callbacks for the
     * finish step are resolved here on the worker, not when the post runs.
     */
    private void onlyBindAllApps() {
      final LauncherModel.Callbacks oldCallbacks = LauncherModel.this.mCallbacks.get();
      if (oldCallbacks == null)
      {
        Log.w("LauncherModel", "LoaderTask running with no launcher (onlyBindAllApps)");

        return;
      }

      final ArrayList list = (ArrayList)LauncherModel.this.mAllAppsList.data.clone();
      LauncherModel.this.mHandler.post(new Runnable() {
        public void run() {
          SystemClock.uptimeMillis();

          LauncherModel.Callbacks callbacks = LauncherModel.LoaderTask.this.tryGetCallbacks(oldCallbacks);
          if (callbacks != null)
            callbacks.bindAllApplications(list);
        }
      });
      // If the task is stopped or the launcher has changed by this point, the finish runnable only
      // logs.
      final LauncherModel.Callbacks callbacks = tryGetCallbacks(oldCallbacks);
      LauncherModel.this.mHandler.post(new Runnable() {
        public void run() {
          if (callbacks != null) {
            callbacks.finishBindingApps();
          } else {
            Log.i("LauncherModel", "not finish cache binding apps: no Launcher activity");
          }
        }
      });
    }

    /**
     * The cached records are loaded first so that loadPackageApps can use them. A stop between the
     * two phases skips the package query.
     */
    private void loadAllAppsByBatch() {
      loadCacheApps();
      if (this.mStopped) {
        return;
      }
      loadPackageApps();
    }

    /**
     * Rebuilds mAllAppsList's record map from DBApp, keyed by component. Rows with an intent that
     * cannot be parsed are skipped, and a null cursor leaves the old records in place.
     */
    private void loadCacheApps()
    {
      LauncherModel.Callbacks oldCallbacks = LauncherModel.this.mCallbacks.get();
      if (oldCallbacks == null)
      {
        Log.w("LauncherModel", "LoaderTask running with no launcher (loadCacheApps)");

        return;
      }

      Cursor cursor = LauncherModel.this.mDBApp.queryAll();
      if (cursor != null)
        try
        {
          // The records are cleared only after a cursor is obtained, so a failed query does not
          // wipe them.
          LauncherModel.this.mAllAppsList.appRecoderClear();

          int idIndex = cursor.getColumnIndexOrThrow("_id");
          int intentIndex = cursor.getColumnIndexOrThrow("intent");
          int pkgIndex = cursor.getColumnIndexOrThrow("pkg");
          int sysIndex = cursor.getColumnIndexOrThrow("isSystem");
          int visibleIndex = cursor.getColumnIndexOrThrow("visible");
          int countIndex = cursor.getColumnIndexOrThrow("launchCount");
          while ((!this.mStopped) && (cursor.moveToNext())) {
            AppInfo info = new AppInfo();
            try {
              info.intent = Intent.parseUri(cursor.getString(intentIndex), 0);
            }
            catch (URISyntaxException e)
            {
              Log.w("LauncherModel", "parser apps intent errror !!");

              continue;
            }

            try
            {
              info.id = cursor.getLong(idIndex);
              info.pkg = cursor.getString(pkgIndex);
              info.isSystem = cursor.getInt(sysIndex);
              info.isVisible = cursor.getInt(visibleIndex);
              info.lauchCount = cursor.getInt(countIndex);

              info.componentName = info.intent.getComponent();

              // Each record is keyed by the component from its stored intent. A failure on one row
              // is logged and the loop goes on.
              LauncherModel.this.mAllAppsList.addAppRecoder(info.componentName, info);
            } catch (Exception e) {
              Log.w("LauncherModel", "apps cache loading interrupted:", e);
            }
          }
        }
        finally
        {
          if (cursor != null)
            cursor.close();
        }
    }

    /**
     * Queries launcher activities and adds them to mAllAppsList in batches, posting each batch.
     * The first batch replaces the callbacks' list and later batches are appended;
     * finishBindingApps is posted at the end.
     */
    private void loadPackageApps()
    {
      LauncherModel.Callbacks oldCallbacks = LauncherModel.this.mCallbacks.get();
      if (oldCallbacks == null)
      {
        Log.w("LauncherModel", "LoaderTask running with no launcher (loadPackageApps)");

        return;
      }

      final Intent mainIntent = new Intent("android.intent.action.MAIN", null);
      mainIntent.addCategory("android.intent.category.LAUNCHER");

      Context context = this.mContext;
      PackageManager packageManager = context.getPackageManager();
      List apps = null;
      // N starts at Integer.MAX_VALUE so the loop is entered once to run the query and learn the
      // real count.
      int N = Integer.MAX_VALUE;

      int i = 0;

      int batchSize = -1;
      while ((i < N) && (!this.mStopped)) {
        if (i == 0) {
          // The first pass clears the list before the query. A failed query or an empty result
          // returns without posting finishBindingApps.
          LauncherModel.this.mAllAppsList.clear();

          try {
            apps = packageManager.queryIntentActivities(mainIntent, 0);
          }
          catch (Exception e) {
          }
          if (apps == null) {
            return;
          }
          N = apps.size();
          if (N == 0) {
            return;
          }
          // For example, 50 activities with a batch size of 20 give batches of 20, 20 and 10. A
          // batch size of 0 makes a single batch of 50.
          if (LauncherModel.this.mBatchSize == 0)
            batchSize = N;
          else {
            batchSize = LauncherModel.this.mBatchSize;
          }

        }

        int j = 0;
        while ((i < N) && (j < batchSize))
        {
          ResolveInfo resinfo = (ResolveInfo)apps.get(i);
          AppInfo info = new AppInfo(resinfo, LauncherModel.this.mIconCache);

          // An app counts as a system app when its ApplicationInfo has FLAG_SYSTEM set.
          boolean isSystem = (resinfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
          info.isSystem = (isSystem ? 1 : 0);

          info.firstChar = Utils.getFirstChar(this.mContext, info.title);

          // The install time is looked up only when add accepts the entry.
          if (LauncherModel.this.mAllAppsList.add(info))
            info.installTime = LauncherModel.this.getAppInfoInstallTime(info.componentName, packageManager);

          i++;
          j++;
        }

        // first is true only for the opening batch. For example, with a batch size of 20, i is 20
        // after the first batch and 40 after the second, so only the first uses
        // bindAllApplications.
        final boolean first = i <= batchSize;
        final LauncherModel.Callbacks callbacks = tryGetCallbacks(oldCallbacks);
        // The added list is swapped for a new one so that each batch posts only its own apps.
        final ArrayList added = LauncherModel.this.mAllAppsList.added;
        LauncherModel.this.mAllAppsList.added = new ArrayList();

        LauncherModel.this.mHandler.post(new Runnable() {
          public void run() {
            SystemClock.uptimeMillis();
            if (callbacks != null) {
              if (first)
                callbacks.bindAllApplications(added);
              else
                callbacks.bindAppsAdded(added, true);
            }
            else {
              Log.i("LauncherModel", "not binding apps: no Launcher activity");
            }
          }
        });
        // Sleeps between batches only when a delay is set and activities remain.
        if ((LauncherModel.this.mAllAppsLoadDelay > 0) && (i < N))
        {
          try {
            Thread.sleep(LauncherModel.this.mAllAppsLoadDelay);
          }
          catch (InterruptedException e) {
          }
        }
      }
      // Resolved on the worker after the loop. A stopped task or a changed launcher gives null,
      // and then the posted runnable only logs.
      final LauncherModel.Callbacks callbacks = tryGetCallbacks(oldCallbacks);

      LauncherModel.this.mHandler.post(new Runnable() {
        public void run() {
          if (callbacks != null) {
            callbacks.finishBindingApps();
          } else {
            Log.i("LauncherModel", "not finish binding apps: no Launcher activity");
          }
        }
      });
    }

    public void dumpState()
    {
      Log.d("LauncherModel", "mLoaderTask.mContext=" + this.mContext);

      Log.d("LauncherModel", "mLoaderTask.mWaitThread=" + this.mWaitThread);

      Log.d("LauncherModel", "mLoaderTask.mIsLaunching=" + this.mIsLaunching);

      Log.d("LauncherModel", "mLoaderTask.mStopped=" + this.mStopped);

      Log.d("LauncherModel", "mLoaderTask.mLoadAndBindStepFinished=" + this.mLoadAndBindStepFinished);

      Log.d("LauncherModel", "mItems size=" + LauncherModel.sWorkspaceItems.size());
    }
  }
}
