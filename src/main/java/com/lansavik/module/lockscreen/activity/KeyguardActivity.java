/*
 * Shows the lock screen in a full-screen overlay window: lockLayout sits in a FrameLayout
 * container that setOverlayVisible adds through WindowManager, apart from the activity's own
 * content view. onCreate builds the layout, shows the overlay and starts one background load task.
 * loadElements collects the LockElements from ElementRegistry's element set, wires the time,
 * battery and weather updaters, and rebuilds the element views. onStart and onStop keep the static
 * visible flag, the time updater and the status bar helper in step with the activity, and
 * onDestroy takes the overlay window down.
 */
package com.lansavik.module.lockscreen.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lansavik.base.log.Logger;
import com.lansavik.general.async.LoadTask;
import com.lansavik.general.async.TaskStatus;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.lockscreen.LockscreenLayouts;
import com.lansavik.module.lockscreen.bean.element.IElement;
import com.lansavik.module.lockscreen.bean.element.LockBackground;
import com.lansavik.module.lockscreen.bean.element.LockBattery;
import com.lansavik.module.lockscreen.bean.element.LockElement;
import com.lansavik.module.lockscreen.bean.element.LockTime;
import com.lansavik.module.lockscreen.bean.element.LockWeather;
import com.lansavik.module.lockscreen.registry.ElementRegistry;
import com.lansavik.module.lockscreen.registry.ElementSet;
import com.lansavik.module.lockscreen.service.LockscreenManager;
import com.lansavik.module.lockscreen.task.DefaultElementsTask;
import com.lansavik.module.lockscreen.task.ElementFileTask;
import com.lansavik.module.lockscreen.view.ElementViewFactory;
import com.lansavik.module.lockscreen.view.LockLayout;
import com.lansavik.modules.lockscreen.LockscreenConfig;
import com.lansavik.modules.statusbar.StatusBarLayoutHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KeyguardActivity extends FragmentActivity {

    /**
     * Static, so every instance shares it; it is true from onStart until onStop, and moveToBack
     * reads it to decide whether to report the screen as hidden.
     */
    public static boolean visible = false;

    /**
     * Null until loadElements runs; addElementViews iterates it, so views can only be built after
     * a load.
     */
    private List<LockElement> elements;

    private View lockView;
    /**
     * Root of the lock screen; it is hosted in container, not in the layout set by setContentView.
     */
    LockLayout lockLayout;
    /**
     * Created lazily by setOverlayVisible from the application context and added as its own
     * window; onDestroy removes it from WindowManager.
     */
    ViewGroup container;

    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    /**
     * Registered through LocalBroadcastManager in onCreate and unregistered in onDestroy, so it
     * only sees broadcasts sent within this process.
     */
    private BroadcastReceiver receiver = new KeyguardReceiver(this);

    LockscreenManager lockService;
    /**
     * Filled by Injector.inject in onCreate; every use checks for null.
     */
    @Inject("StatusBar")
    StatusBarLayoutHelper statusBarHelper;

    /**
     * At most one load runs at a time: both loaders cancel an unfinished task before starting a
     * new one.
     */
    private LoadTask loadTask;
    LockTime.TimeUpdater timeUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LockscreenLayouts.layout_keyguard);
        Injector.inject(this);

        // lockLayout must exist before setOverlayVisible attaches it to the container, and
        // lockService must be set before its config is read below.
        lockLayout = new LockLayout(this);
        lockLayout.setup(this);

        lockService = LockscreenManager.getInstance(this);

        setOverlayVisible(true, true);

        // When the element config file is missing, the task reads the file named by the config's
        // elementsPath, with silent set when no background path is stored; otherwise the default
        // elements are loaded.
        if (isFirstRun()) {
            loadElementFile(TextUtils.isEmpty(lockService.getConfig().backgroundPath));
        } else {
            loadDefaultElements();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lansavik.module.lockscreen.ACTION_RELOAD_BACKGROUND");
        filter.addAction("com.lansavik.module.lockscreen.ACTION_DISABLE_KEYGUARD");
        filter.addAction("com.lansavik.module.lockscreen.ACTION_LOAD_ELEMENTS");
        filter.addAction("com.lansavik.module.lockscreen.ACTION_UNLOCK");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setWindowFlags();

        Logger.getInstance().flush();
        lockLayout.resetScroll(false);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the load task may not have finished yet, so there may be no updater.
        if (timeUpdater != null) {
            timeUpdater.onLauncherReady();
        }
        // Reattaches lockLayout and shows the container again, undoing what moveToBack hid.
        setOverlayVisible(true, false);
        visible = true;
        if (statusBarHelper != null) {
            statusBarHelper.register(this);
            statusBarHelper.apply(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.getInstance().flush();
        if (timeUpdater != null) {
            timeUpdater.unregisterFromLauncher();
        }
        lockService.notifyStopped();
        visible = false;
    }

    /**
     * Returning true marks the listed keys as handled, so the activity's default handling, such as
     * Back finishing it, does not run; every other key goes through the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                result = true;
                break;
            default:
                result = super.dispatchKeyEvent(event);
        }
        return result;

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.getInstance().flush();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.getInstance().flush();
    }

    @Override
    protected void onDestroy() {
        // The overlay window is torn down before super.onDestroy; removeViewImmediate detaches it
        // synchronously, so no container window outlives the activity.
        if (container != null) {
            container.setVisibility(View.GONE);
            if (lockLayout != null && lockLayout.getParent() != null) {
                container.removeView(lockLayout);
            }
            if (container != null && container.getParent() != null) {
                Object service = getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                WindowManager wm = (WindowManager) service;
                wm.removeViewImmediate(container);
            }
        }
        super.onDestroy();
        Logger.getInstance().flush();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Hides the lock screen without finishing: lockLayout leaves the container, whose window stays
     * added, the task goes to the back, the manager is told only if the activity was started, and
     * the status bar helper is released.
     */
    public void moveToBack() {
        Logger.getInstance().flush();
        setOverlayVisible(false, false);
        moveTaskToBack(true);
        if (visible) {
            lockService.notifyHidden();
        }
        if (statusBarHelper != null) {
            statusBarHelper.release(this);
        }
    }

    private void addElementViews() {
        // Rebuilds from scratch: old views are removed and the background URI is settled before
        // any view is created; elements for which the factory returns null get no view.
        lockLayout.removeAllViews();
        updateBackground();
        for (LockElement element : elements) {
            View view = ElementViewFactory.create(this, element);
            if (view != null) {
                lockLayout.addView(view);
            }
        }
    }

    /**
     * 元素配置文件不存在时视为第一次运行
     */
    private boolean isFirstRun() {

        // No separator is inserted before or after BASE_DIR, so the resulting path depends on
        // BASE_DIR carrying its own slashes.
        final String filePath = getFilesDir().getAbsolutePath() + LockscreenConfig.BASE_DIR + "config/screen_elements.xml";
        return !new File(filePath).exists();
    }

    /**
     * A stored background path is pushed into the LockBackground element; with none stored, the
     * element's own URI is adopted into the config under the name "默认" and Picasso's cache entry
     * for it is invalidated. The config is saved either way, and the element set must hold a
     * LockBackground because the result is used without a null check.
     */
    public void updateBackground() {
        String localImageUri = lockService.getConfig().backgroundPath;
        LockBackground background = (LockBackground) ElementRegistry
                .getInstance(this).getElementSet()
                .get(LockBackground.class.getName());

        Logger.getInstance().log(localImageUri);
        if (!TextUtils.isEmpty(localImageUri)) {
            background.setImageUri(localImageUri);
        } else {
            lockService.getConfig().backgroundPath = background
                    .getImageUri();
            lockService.getConfig().backgroundName = "默认";

            ElementRegistry.getInstance(this).getPicasso().invalidate(lockService.getConfig().backgroundPath);
        }
        Logger.getInstance().log(lockService.getConfig().backgroundPath);
        lockService.saveConfig();
    }

    private void loadDefaultElements() {
        if (loadTask != null && loadTask.getStatus() != TaskStatus.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new DefaultElementsTask(this);
        // The cast passes a null argument array rather than an array holding a single null.
        loadTask.execute((Object[]) null);
    }

    private void loadElementFile(boolean silent) {
        String path = lockService.getConfig().elementsPath;
        Logger.getInstance().log(path);
        loadElementFile(path, silent);
    }

    private void loadElementFile(String path, boolean silent) {
        if (loadTask != null && loadTask.getStatus() != TaskStatus.FINISHED) {
            loadTask.cancel(true);
        }
        ElementFileTask task = new ElementFileTask(this, path);
        task.setSilent(silent);
        loadTask = task;
        loadTask.execute((Object[]) null);
    }

    /**
     * Replaces the element list on each call, keeping only IElements that are LockElements, then
     * wires the updaters to matching pieces of the set and rebuilds the views. The battery updater
     * is not stored here and stays reachable only through the attach listener it sets on its state
     * icon, so the set must contain a BatteryStateIcon.
     */
    final void loadElements() {
        elements = new ArrayList<LockElement>(32);
        ElementSet set = ElementRegistry.getInstance(this).getElementSet();

        Collection<IElement> all = set.getAll();
        Logger.getInstance().log(set.toString());
        for (IElement element : all) {
            if (LockElement.class.isInstance(element)) {
                elements.add((LockElement) element);
            }
        }
        timeUpdater = new LockTime.TimeUpdater(
                (LockTime.MinuteDecade) set.get(LockTime.MinuteDecade.class.getName()),
                (LockTime.MinuteUnit) set.get(LockTime.MinuteUnit.class.getName()),
                (LockTime.HourDecade) set.get(LockTime.HourDecade.class.getName()),
                (LockTime.HourUnit) set.get(LockTime.HourUnit.class.getName()),
                (LockTime.AmPm) set.get(LockTime.AmPm.class.getName())
        );
        new LockBattery.BatteryUpdater(
                (LockBattery.BatteryStateIcon) set.get(LockBattery.BatteryStateIcon.class.getName()),
                (LockBattery.ChargeStateText) set.get(LockBattery.ChargeStateText.class.getName()),
                (LockBattery.BatteryPercentText) set.get(LockBattery.BatteryPercentText.class.getName())
        );
        new LockWeather.WeatherUpdater(
                (LockWeather.Location) set.get(LockWeather.Location.class.getName()),
                (LockWeather.Temperature) set.get(LockWeather.Temperature.class.getName()),
                (LockWeather.WeatherStateImage) set.get(LockWeather.WeatherStateImage.class.getName()),
                (LockWeather.WeatherStateText) set.get(LockWeather.WeatherStateText.class.getName()),
                (LockWeather.Pm25Value) set.get(LockWeather.Pm25Value.class.getName()),
                (LockWeather.Pm25Description) set.get(LockWeather.Pm25Description.class.getName())
        );
        addElementViews();
    }

    private void setWindowFlags() {
        int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Using the same value as mask turns these three bits on and leaves every other window
        // flag unchanged.
        getWindow().setFlags(flags, flags);
    }

    /**
     * With value true, makes sure the container window exists and holds lockLayout, then shows it
     * and focuses lockLayout; with false, hides the container and detaches lockLayout but keeps
     * the window added.
     */
    void setOverlayVisible(boolean value, boolean init) {
        if (value) {
            Object service = getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager wm = (WindowManager) service;
            if (container == null) {
                container = new FrameLayout(getApplicationContext());
                container.setOnHierarchyChangeListener(new ContainerHierarchyListener(this));
            }
            // A view without a window token is not attached to a window, so only then is the
            // overlay added again.
            if (container.getWindowToken() == null) {
                WindowManager.LayoutParams param = new WindowManager.LayoutParams();
                param.format = PixelFormat.RGBA_8888;
                // From Android 8 an app's overlay window must be of the overlay type.
                param.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                param.gravity = Gravity.LEFT | Gravity.TOP;
                param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                param.x = 0;
                param.y = 0;
                // -1 is MATCH_PARENT, so with x and y at 0 and top-left gravity the window covers
                // the whole screen.
                param.width = -1;
                param.height = -1;
                // WindowManager.addView rejects a view that is already added, so a container that
                // still has a parent is removed first.
                if (container.getParent() != null) {
                    wm.removeViewImmediate(container);
                }
                wm.addView(container, param);
            }
            if (lockLayout.getParent() == null) {
                FrameLayout.LayoutParams coverParam = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                container.addView(lockLayout, coverParam);
            }
            container.setVisibility(View.VISIBLE);
            lockLayout.requestFocus();
        } else {
            if (container != null) {
                container.setVisibility(View.GONE);
                container.removeView(lockLayout);
            }
        }
    }

    void removeLockView() {
        Object service = getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        WindowManager wm = (WindowManager) service;

        if (lockView.getParent() != null) {
            wm.removeViewImmediate(lockView);
        }
    }

}
