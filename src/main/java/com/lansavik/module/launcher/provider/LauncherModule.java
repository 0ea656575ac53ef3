/*
 * Supplies the launcher's host objects through LauncherHost: an initializer that passes the
 * activity to LauncherConfig, a ModuleHost and an ActivityResultDelegate built for each launcher
 * activity, and callbacks from LauncherMonitor. The host and the delegate stay null until their
 * create methods run, except that getWidgets makes the delegate on demand.
 */
package com.lansavik.module.launcher.provider;

import android.app.Activity;
import android.content.Context;

import com.lansavik.module.launcher.ActivityResultDelegate;
import com.lansavik.module.launcher.LauncherConfig;
import com.lansavik.module.launcher.LauncherMonitor;
import com.lansavik.module.launcher.ModuleHost;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.launcher.LauncherCallbacks;
import com.lansavik.modules.launcher.LauncherHost;
import com.lansavik.modules.launcher.LauncherResultHandler;
import com.lansavik.modules.launcher.LauncherWidgets;
import com.lansavik.modules.launcher.init.LauncherInitializer;

/**
 * The launcher module (key "launcher"): the launcher activity's start-up work, its module host and
 * result delegate, the time-tick registration and the widgets.
 */
public class LauncherModule implements LauncherHost {

    private ModuleHost moduleHost;
    private ActivityResultDelegate resultHandler;

    @Override
    public LauncherInitializer getInitializer(final Activity launcher) {
        // LauncherConfig.init runs only when the caller invokes init(), not when the initializer
        // is handed out; the anonymous class keeps the activity until then.
        return new LauncherInitializer() {
            @Override
            public void init() {
                LauncherConfig.init(launcher);
            }
        };
    }

    @Override
    public Object getModuleHost() {
        return moduleHost;
    }

    /** a new launcher activity gets a new host */
    public void createModuleHost(WpLauncher launcher) {
        // Replaces any earlier host, so callers must fetch it again after a new launcher activity
        // is created.
        moduleHost = new ModuleHost(launcher);
    }

    @Override
    public LauncherResultHandler getResultHandler() {
        return resultHandler;
    }

    public void createResultHandler(WpLauncher launcher) {
        // Replaces any delegate, including one getWidgets already created lazily.
        resultHandler = new ActivityResultDelegate();
    }

    /** null until the launcher has started */
    @Override
    public LauncherCallbacks getCallbacks() {
        Context context = LauncherConfig.getAppContext();
        // The monitor is looked up from the application context that LauncherConfig holds, not
        // from an activity.
        return context != null ? LauncherMonitor.getInstance(context) : null;
    }

    @Override
    public LauncherWidgets getWidgets() {
        if (resultHandler == null) {
            // Created here if asked before createResultHandler; the same object then also serves
            // as the result handler.
            resultHandler = new ActivityResultDelegate();
        }
        return resultHandler;
    }
}
