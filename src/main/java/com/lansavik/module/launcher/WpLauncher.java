/*
 * Runs the home screen. It keeps a single live instance and builds the cell grid, drag controller,
 * app-widget host and apps screen. It also creates a LauncherModel that loads items and reports
 * back through the ModelCallbacks methods at the end of the class. startBinding empties the grid,
 * the widget reference counts and the model's static lists; bindItems and the other bind methods
 * then turn each CellItem into a CellView on the grid. Editing a cell opens
 * SingleCellEditActivity, and the view being edited is held in pendingCellView until
 * onCellEditFinished.
 */
package com.lansavik.module.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solrano.home.R;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.common.report.AppSettings;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.module.launcher.drop.DropException;
import com.lansavik.module.launcher.drop.DropHandler;
import com.lansavik.module.launcher.provider.LauncherModule;
import com.lansavik.module.launcher.screen.ScreenHelper;
import com.lansavik.module.launcher.service.starter.LauncherServiceStarter;
import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.module.launcher.view.DragController;
import com.lansavik.module.launcher.view.DragLayer;
import com.lansavik.module.launcher.view.OnBlankAreaClickListener;
import com.lansavik.module.launcher.view.OnDividerSlipListener;
import com.lansavik.module.launcher.view.OnItemClickListener;
import com.lansavik.module.launcher.view.OnItemLongClickListener;
import com.lansavik.module.launcher.view.Workspace;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.ErrorCellView;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.module.launcher.view.cell.TimeCellView;
import com.lansavik.module.launcher.view.cell.WidgetCellView;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.config.model.CityInfo;
import com.lansavik.modules.eventnotify.EventNotifyModule;
import com.lansavik.modules.eventnotify.event.EventReceiver;
import com.lansavik.modules.launcher.LauncherHost;
import com.lansavik.modules.launcher.LauncherResultHandler;
import com.lansavik.modules.launcher.init.LauncherInitializer;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.lockscreen.LockscreenService;
import com.lansavik.modules.setting.SettingModule;
import com.lansavik.modules.statusbar.StatusBarLayoutHelper;
import com.lansavik.modules.torch.TorchModule;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class WpLauncher extends BaseWpActivity implements ModelCallbacks, CellEditCallback {

    /**
     * Kept to one activity by onPrepare; onDestroy clears it only if it still points at the
     * activity being destroyed.
     */
    private static WpLauncher instance;

    private DragLayer dragLayer;
    CellLayout cellLayout;
    Workspace workspace;
    DragController dragController;
    ScreenHelper screenHelper;
    DropHandler dropHandler;

    @Inject(name = "setting")
    SettingModule settingModule;

    /**
     * Holds the view being edited or bound while SingleCellEditActivity is open. startCellEdit and
     * startBindApp set it, getPendingCellView reads it, and onCellEditFinished clears it.
     */
    private CellView pendingCellView = null;
    Rect dropRect = new Rect();
    int[] dropLocation = new int[2];

    private LauncherModel launcherModel;
    private ActivityResultDelegate resultHandler;
    /**
     * Holds the array returned by the model's getRefCounts. The bind methods add ids to it through
     * incrementRef, startBinding clears it, and hasWidgetId checks it for a key.
     */
    private SparseIntArray widgetIds;
    private CellChangeHandler cellChangeListener;
    private BindHelper bindHelper;
    @Inject(name = "configure")
    private ConfigManager configureModule;
    @Inject(name = "eventNotify")
    private EventNotifyModule eventModule;
    @Inject(name = "StatusBar")
    private StatusBarLayoutHelper statusBarModule;

    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    AppsScreen appsView;

    private LockScreenHelper lockScreenHelper;
    private LauncherHost launcherModule;
    /**
     * True from onPause until the next onResume; the model reads it through isPaused.
     */
    private boolean paused;

    public static WpLauncher getInstance() {
        return instance;
    }

    @Override
    protected boolean onPrepare() {
        // A newly created launcher finishes the previous instance and takes its place, so only the
        // newest one stays registered.
        if (instance != this) {
            if (instance != null) {
                instance.finish();
            }
            instance = this;
        }
        setWpStyleEnabled(false);
        initLauncherService();
        return super.onPrepare();
    }

    /**
     * 初始化桌面模块服务
     */
    private void initLauncherService() {
        // Runs the launcher host's initializer and makes sure a module host and a result handler
        // exist; when the host is a LauncherModule, any missing one is created. The result handler
        // is kept only if it is an ActivityResultDelegate, and it is attached to this activity
        // first.
        launcherModule = (LauncherHost) Injector.getModule("launcher", LauncherHost.class);
        if (launcherModule != null) {
            LauncherInitializer module = launcherModule.getInitializer(this);
            if (module != null) {
                module.init();
            }
            if (launcherModule.getModuleHost() == null && launcherModule instanceof LauncherModule) {
                ((LauncherModule) launcherModule).createModuleHost(this);
            }

            LauncherResultHandler adapter = launcherModule.getResultHandler();
            if (adapter == null) {
                if (launcherModule instanceof LauncherModule) {
                    ((LauncherModule) launcherModule).createResultHandler(this);
                }
                adapter = launcherModule.getResultHandler();
            }
            if (adapter instanceof ActivityResultDelegate) {
                ((ActivityResultDelegate) adapter).attach(this);
                resultHandler = (ActivityResultDelegate) adapter;
            }
        }
        TorchModule torch = (TorchModule) Injector.getModule("torch", TorchModule.class);
        torch.init(this);
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.layout_launcher);
        try {
            // The constant is read through reflection. A missing or inaccessible field is ignored,
            // and the window then simply lacks the flag.
            Field f = WindowManager.LayoutParams.class
                    .getField("FLAG_NEEDS_MENU_KEY");
            getWindow().addFlags(f.getInt(null));
        } catch (NoSuchFieldException ex) {
            // Ignore
        } catch (IllegalAccessException ex) {
            // Ignore
        }

        workspace = (Workspace) findView(R.id.launcher_workspace);

        dragLayer = (DragLayer) findView(R.id.launcher_screen_layout);
        cellLayout = (CellLayout) findView(R.id.launcher_screen_table);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.getInstance().notifyLauncherCreated();
        Logger.getDefault().info("L onCreate");
        // Injection must come before anything below reads settingModule, configureModule,
        // statusBarModule or eventModule.
        Injector.inject(this, WpLauncher.class);
        appWidgetManager = AppWidgetManager.getInstance(this);
        // AppWidgetHost tracks widgets by host id, so the same id has to be used on every launch
        // to reach widgets bound earlier.
        appWidgetHost = new AppWidgetHost(this, 18901);
        // The monitor and the gallery source are prepared here but started only near the end of
        // onCreate, once the grid, model and apps screen exist; onDestroy stops them.
        LauncherMonitor.getInstance(this).prepare();
        GalleryImageSource.getInstance(this).prepare();
        LauncherServiceStarter.start(this);
        initWorkspace();
        this.screenHelper = new ScreenHelper(this);
        this.dropHandler = new DropHandler(this);

        LauncherConfig.init(getApplicationContext());
        this.launcherModel = LauncherConfig.getInstance().createModel((ModelCallbacks) this);
        this.widgetIds = launcherModel.getRefCounts();
        this.cellChangeListener = new CellChangeHandler(launcherModel);
        this.bindHelper = new BindHelper(this);
        // bindHelper must exist before refreshWorkspace calls it. The column count is recorded
        // after the refresh and before bindCellListeners starts the loader.
        refreshWorkspace();
        this.launcherModel.recordPosition(this.cellLayout.getCellColumns());
        bindCellListeners();
        initAppsRoot();
        this.cellLayout.setOnCellViewChangedListener(cellChangeListener);
        this.cellLayout.setBackgroundAlphaColor(CellHelper.getInstance().getCellBackgroundColor());
        lockScreenHelper = new LockScreenHelper(this);
        lockScreenHelper.register();
        LauncherMonitor.getInstance(this).start();
        GalleryImageSource.getInstance(this).start();
        ModuleHost moduleHost = (ModuleHost) launcherModule.getModuleHost();
        if (moduleHost != null) {
            moduleHost.attach();
        }
        // If SettingModule says this is not the default launcher, a dialog offers to make it one;
        // its negative button has no listener.
        if (settingModule != null) {
            if (!settingModule.isDefaultLauncher(this)) {
                // 提示用户设为默认桌面
                new WpDialogBuilder(this).setTitle(R.string.global_dialog_title).setMessage(R.string.launcher_set_default).setNegativeButton(R.string.global_next, null)
                        .setPositiveButton(R.string.launcher_set_default_right_now, new SetDefaultLauncherListener(this)).show();
            }
        }

        LockscreenService lockscreenService = (LockscreenService) Injector.getModule("lockscreen", LockscreenService.class);
        if (lockscreenService != null && configureModule != null) {
            // The lockscreen starts only when configure key 200 is 1 (also the default), and only
            // if both the lockscreen service and the configure module were found.
            if (ConfigureUtils.getValue(context, 200, Integer.valueOf(1)) == 1) {
                lockscreenService.start(this);
            }
        }
        refreshStatusBar();
    }

    /**
     * Reads configure keys 150 (enabled), 103 (style), 154 (alpha) and 151 (hide delay, 3000 by
     * default). With style 2 and the bar enabled, the window goes fullscreen, the grid is offset
     * by the status-bar height and the module enters fullscreen. Style 0 picks the white style.
     * With the bar disabled, nothing is called on the module.
     */
    private void refreshStatusBar() {
        Logger.getVerbose().trace();
        // refresh status bar.
        if (configureModule != null) {
            boolean statusBarEnabled = configureModule.getValue(getBaseContext(), 150, Integer.valueOf(1)) == Integer.valueOf(1);
            Logger.getVerbose().debug("状态栏开关：" + statusBarEnabled);
            int statusBarStyle = configureModule.getValue(getBaseContext(), 103, Integer.valueOf(1));
            boolean fullscreen = false;
            if (statusBarStyle == 2 && statusBarEnabled) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getCellLayout().setExtraOffsets(getStatusBarHeight(), 0);
                fullscreen = true;
            }
            boolean white = statusBarStyle == 0;
            boolean alpha = configureModule.getValue(getBaseContext(), 154, Integer.valueOf(1)) == Integer.valueOf(1);
            int delay = configureModule.getValue(getBaseContext(), 151, Integer.valueOf(3000));
            if (statusBarModule != null && statusBarEnabled) {
                statusBarModule.show(this);
                statusBarModule.setWhiteStyle(this, white);
                statusBarModule.setAlphaEnabled(this, alpha);
                statusBarModule.setHideDelay(this, delay);
                if (fullscreen) {
                    statusBarModule.enterFullscreen(context);
                    statusBarModule.apply(context);
                }
            }
        }
    }

    private int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform has no such dimen; the app's own
        // status_bar_height is then used.
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId == 0) {
            return getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        }
        return Resources.getSystem().getDimensionPixelSize(resourceId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            // reset is true unless the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT. In that case
            // the workspace also snaps to screen 0, after edit mode or scrolling has been handled.
            final boolean reset = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
            if (workspace != null) {
                if (isInEditMode()) {
                    exitEditMode();
                } else if (workspace.getCurrentScreen() == 0) {
                    scrollToHome();
                }
                if (reset) {
                    workspace.snapToScreen(0, true);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.getDefault().info("L onStart");
        // Listening is paired with stopListening in onStop, so widget updates are received only
        // while the activity is started.
        appWidgetHost.startListening();
        statusBarModule.show(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        statusBarModule.hide(this);
        Logger.getDefault().info("L onStop");
        appWidgetHost.stopListening();
        // Each stop runs a StopTask on a new thread, and each resume runs a ResumeTask the same
        // way.
        new Thread(pauseRunnable).start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.getDefault().info("L onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.getDefault().info("L onDestroy");
        // Another launcher's onPrepare may already have replaced the reference, so it is cleared
        // only if it still points here.
        if (instance == this) {
            instance = null;
        }
        lockScreenHelper.unregister();
        LauncherMonitor.getInstance(this).stop();
        GalleryImageSource.getInstance(this).stop();
        ModuleHost moduleHost = (ModuleHost) launcherModule.getModuleHost();
        if (moduleHost != null) {
            moduleHost.detach();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        this.cellLayout.clearAnimations();
        resumeCells();
        new Thread(resumeRunnable).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        pauseCells();
    }

    private Runnable resumeRunnable = new ResumeTask(this);

    private Runnable pauseRunnable = new StopTask(this);

    private void initWorkspace() {
        this.workspace.setOnDividerSlipListener(dividerSlipListener);
        this.dragController = new DragController(context);
        this.dragController.setCellLayout(cellLayout);
        this.dragController.setDragLayer(dragLayer);
        dragLayer.setDragController(dragController);
    }

    private OnDividerSlipListener dividerSlipListener = new DividerSlipHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delegate set up in initLauncherService sees every result first, and a true return
        // means it consumed it.
        if (resultHandler.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        // Request code 102 with RESULT_OK carries a serializable CityInfo under the extra "CITY".
        if (resultCode == RESULT_OK && requestCode == 102) {
            Bundle bundle = data.getExtras();
            CityInfo cityinfo = (CityInfo) bundle.getSerializable("CITY");
            if (cityinfo != null) {
                updateCity(cityinfo);
            }
        }
    }

    /**
     * Only the first TimeCellView in the grid gets the city name and code, because the loop
     * returns right after it. A null city or a missing grid does nothing.
     */
    public void updateCity(CityInfo cityinfo) {
        if (cityinfo != null && cellLayout != null) {
            int childCount = cellLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                CellView cellView = (CellView) cellLayout.getChildAt(i);
                if (cellView instanceof TimeCellView) {
                    ((TimeCellView) cellView).loadCity(cityinfo.getName(), cityinfo.getCode());
                    return;
                }
            }
        }
    }

    public AppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    private void initAppsRoot() {
        appsView = new AppsScreen(this);
        appsView.attach((ViewGroup) findView(R.id.launcher_screen_apps_root));
    }

    public AppsScreen getAppsView() {
        return appsView;
    }

    public LauncherModel getLauncherModel() {
        return launcherModel;
    }

    private void bindCellListeners() {
        if (cellLayout != null) {
            // onCreate starts the loader with true here; reloadLauncher starts it with false.
            launcherModel.startLoader(true);
            cellLayout.setOnItemClickListener(itemClickListener);
            cellLayout.setOnItemLongClickListener(itemLongClickListener);
            cellLayout.setOnBlankAreaClickListener(blankAreaClickListener);
        }
    }

    private OnItemClickListener itemClickListener = new ItemClickHandler(this);

    private OnItemLongClickListener itemLongClickListener = new ItemLongClickHandler(this);

    private OnBlankAreaClickListener blankAreaClickListener = new BlankAreaClickHandler(this);

    public CellLayout getCellLayout() {
        return cellLayout;
    }

    /** The desktop grid, whose column count the cells lay out for. */
    public CellLayout getLayoutConfig() {
        return cellLayout;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void resumeCells() {
        cellLayout.enterEditMode();
    }

    public void pauseCells() {
        cellLayout.exitEditMode();
    }

    /**
     * A first Back press (not a repeat) leaves edit mode, or on screen 0 scrolls the grid to the
     * top. If the apps overlay is hidden and screen 1 is showing, it also snaps to screen 0, and
     * it is always reported as handled. Menu hides the keyboard, leaves edit mode and shows the
     * current screen's menu. Other keys, including repeated Back, go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (event.getRepeatCount() == 0)) {
            if (isInEditMode()) {
                exitEditMode();
            } else if (workspace.getCurrentScreen() == 0) {
                scrollToHome();
            }
            if (!appsView.isOverlayShown()) {
                if (workspace.getCurrentScreen() == 1) {
                    workspace.snapToScreen(0, true);
                }
            }
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            hideSoftInput(getWindow().peekDecorView());
            if (isInEditMode()) {
                exitEditMode();
            }
            updateIndicator();

            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private CellView createCellView(CellItem cellItem) {
        return CellViewFactory.createCellView(this, cellItem);
    }


    @Override
    public void startCellEdit(CellView inView) {
        pendingCellView = inView;
        startActivity(new Intent(this, SingleCellEditActivity.class));
    }

    /**
     * On success with a view: if the grid was editing, the view's layout is reapplied and a drag
     * starts at offset 0,0. The view is then redrawn, its item is saved through the model, and if
     * the item lives in a folder the open folder is refreshed. Edit mode is left in every case,
     * including failure.
     */
    public void onCellEditFinished(boolean isSuccess, boolean editing,
                                   CellView appCellView) {
        pendingCellView = null;
        if (isSuccess && appCellView != null) {
            if (editing) {
                cellLayout.updateCellLayout(appCellView,
                        appCellView.getCellLayoutParams());
                cellLayout.startCellDrag(appCellView, 0, 0);
            }
            appCellView.refresh();
            appCellView.requestLayout();
            CellItem cellItem = appCellView.getCellItem();
            updateCellItem(cellItem);
            if (cellItem.isInFolder()) {
                FolderCellView folderCellView = cellLayout.getOpenedFolder();
                if (folderCellView != null) {
                    folderCellView.refresh();
                }
            }
        }
        if (isInEditMode()) {
            exitEditMode();
        }
    }

    public void updateCellItem(CellItem cellItem) {
        if (cellItem != null) {
            launcherModel.updateItem(cellItem);
        }
    }


    public CellView getPendingCellView() {
        return pendingCellView;
    }

    public void disallowTouchIntercept() {
        workspace.requestDisallowInterceptTouchEvent(true);
    }

    public boolean isInEditMode() {
        return cellLayout != null ? cellLayout.isCellEditing() : false;
    }

    public void enterEditMode() {
        cellLayout.setCellEditMode(true);
        dragController.startEditing();
        // Stops the workspace from intercepting touches, so gestures meant for dragging cells
        // reach the grid.
        disallowTouchIntercept();
    }

    public void exitEditMode() {
        cellLayout.setCellEditMode(false);
        dragController.stopEditing();
    }

    public void scrollToHome() {
        cellLayout.smoothScrollToY(0, 0);
    }

    /**
     * Screen 0 shows the home menu, and screen 1 the apps menu unless the apps overlay is up; any
     * other screen shows nothing.
     */
    public void updateIndicator() {
        if (workspace.getCurrentScreen() == 0) {
            screenHelper.showHomeMenu();
        } else if (workspace.getCurrentScreen() == 1) {
            if (!appsView.isOverlayShown()) {
                screenHelper.showAppsMenu();
            }
        }
    }

    public void startBindApp(CellView cellView) {
        pendingCellView = cellView;
        Intent intent = new Intent(this, SingleCellEditActivity.class);
        // Opens the same editor as startCellEdit, but with the extra BIND_APP set to 1.
        intent.putExtra("BIND_APP", 1);
        startActivity(intent);
    }

    /**
     * DropHandler places the item using dropRect. A DropException is printed and counts as
     * failure, and any failure falls back to opening the editor in bind-app mode.
     */
    final void bindCellDrop(CellView cellView, CellItem cellItem) {
        boolean result = false;
        try {
            result = dropHandler.handleDrop(cellItem, cellView, dropRect);
        } catch (DropException e) {
            e.printStackTrace();
        }
        if (!result) {
            startBindApp(cellView);
        }
    }

    /**
     * The window shows the wallpaper behind a transparent background, and the workspace drawing
     * cache is turned off before the color is set, so a color with low alpha lets the wallpaper
     * through. Status-bar settings are applied again afterwards.
     */
    public void setBackgroundColorValue(int value) {
        Logger.getVerbose().debug("background change: 0x" + Integer.toHexString(value));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        workspace.setDrawingCacheEnabled(false);
        // this reserved value clears the workspace background
        if (value == 1474694658) {
            workspace.setBackgroundColor(0);
        } else {
            workspace.setBackgroundColor(value);
        }
        refreshStatusBar();
        workspace.invalidate();
    }

    public boolean isStatusBarEnabled() {
        if (configureModule != null) {
            // Key 7 equal to 1 means enabled; with no configure module the answer is true.
            return configureModule.getValue(this, 7,
                    Integer.valueOf(1)) == 1;
        }
        return true;
    }

    public void flushModel() {
        launcherModel.flushItems();
    }

    /**
     * Rebuilds the desktop: clears every cell, refreshes, records the columns, resets the model
     * flags, restarts the loader and reloads the apps screen. If a "settings" receiver is
     * registered, it then gets event 6.
     */
    public void reloadLauncher() {
        Logger.getDefault().debug("reloadLauncher");
        cellLayout.resetAll();
        refreshWorkspace();
        launcherModel.recordPosition(cellLayout.getCellColumns());
        launcherModel.resetFlags(true, false);
        launcherModel.startLoader(false);
        appsView.reload();

        if (eventModule != null) {
            EventReceiver event = (EventReceiver) eventModule
                    .getReceiver("settings");
            if (event != null) {
                event.onEvent(
                        6,
                        0, null);
            }
        }
    }

    public void refreshWorkspace() {
        Logger.getVerbose().trace();
        bindHelper.refresh();
        workspace.requestLayout();
    }

    public boolean hasWidgetId(int id) {
        return widgetIds.indexOfKey(id) >= 0;
    }

    /**
     * If the grid throws while adding, the view is removed and an ErrorCellView for the same
     * CellItem takes its place, so one bad cell does not stop binding. Null views are ignored.
     */
    private void addCellView(CellView cellView) {
        if (cellView != null) {
            try {
                cellLayout.addView(cellView);
            } catch (Exception ex) {
                ex.printStackTrace();
                cellLayout.removeView(cellView);
                ErrorCellView errorCellView = CellViewFactory.createErrorCellView(this,
                        cellView.getCellItem());
                cellLayout.addView(errorCellView);
            }
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean shouldDeferBind() {
        return false;
    }

    /**
     * Empties the model's static pending tasks and item list, every cell view and every reference
     * count, so the binds that follow start from an empty grid.
     */
    @Override
    public void startBinding() {
        LauncherModel.pendingTasks.clear();
        cellLayout.resetAll();
        widgetIds.clear();
        LauncherModel.allItems.clear();
    }

    /**
     * Each item's reference is counted before its view is created, so an item for which the
     * factory returns null is still counted. Widget views are bound to the manager and host before
     * being added, and alphas are applied once after the whole batch.
     */
    @Override
    public void bindItems(ArrayList<CellItem> items) {
        Logger.getVerbose().debug("cellItems sizes" + items.size());
        int count = items.size();
        for (int i = 0; i < count; i++) {
            CellItem cellItem = items.get(i);
            launcherModel.incrementRef(cellItem.getId());
            CellView cellView = createCellView(cellItem);
            if (cellView != null) {
                if (cellView instanceof WidgetCellView) {
                    ((WidgetCellView) cellView).bindWidget(appWidgetManager,
                            appWidgetHost);
                }
                addCellView(cellView);
            }
        }
        bindHelper.applyAlphas(cellLayout);
        Logger.getVerbose().trace();
    }

    @Override
    public void bindItemLoaded(CellItem cellItem) {
        // Unlike bindItems, counts the reference only when a view was created.
        CellView cellView = createCellView(cellItem);
        if (cellView != null) {
            launcherModel.incrementRef(cellItem.getId());
            addCellView(cellView);
        }
    }

    @Override
    public void bindAllApps(ArrayList<AppInfo> apps) {
        if (appsView != null) {
            appsView.bindApps(apps, true);
        }
    }

    @Override
    public void bindAppsAdded(ArrayList<AppInfo> apps) {
        if (appsView != null) {
            appsView.bindApps(apps, false);
        }
    }


    /**
     * Only logs the count and each name; the apps screen is not changed.
     */
    @Override
    public void bindAppsUpdated(ArrayList<AppInfo> applications) {
        Logger.getDefault().debug("bindAppsUpdated apps size=" + applications.size());
        for(AppInfo appInfo : applications) {
            Logger.getDefault().debug("bindAppsUpdated apps name=" + appInfo.name);
        }
    }

    @Override
    public void bindAppsRemoved(ArrayList<String> packageNames,
                                    ArrayList<AppInfo> applications, boolean removed) {
        if (appsView != null) {
            appsView.removeApps(applications);
        }
    }

    @Override
    public void bindItemAdded(CellItem cellItem) {
        CellView cellView = createCellView(cellItem);
        if (cellView != null) {
            launcherModel.incrementRef(cellItem.getId());
            addCellView(cellView);
        }
    }

    /**
     * Only a WidgetCellView has its reference counted, is bound to the manager and host, and is
     * added; any other view is logged as a warning and dropped.
     */
    @Override
    public void bindWidgetItem(CellItem cellItem) {
        CellView cellView = createCellView(cellItem);
        if (cellView != null) {
            if (cellView instanceof WidgetCellView) {
                launcherModel.incrementRef(cellItem.getId());
                WidgetCellView widgetCellView = (WidgetCellView) cellView;
                widgetCellView.bindWidget(appWidgetManager, appWidgetHost);
                addCellView(cellView);
            } else {
                Logger.getDefault().warn("why not a widget cell view??" + cellView);
            }
        }
    }
}
