package com.lansavik.modules.launcher;

import android.app.Activity;

import com.lansavik.modules.launcher.init.LauncherInitializer;

/**
 * The launcher module ("launcher" key): what other modules and the launcher activity reach
 * through it.
 */
public interface LauncherHost {

    /** the start-up work of the launcher activity, or null */
    LauncherInitializer getInitializer(Activity launcher);

    /** the module host attached to the launcher activity, or null before it is created */
    Object getModuleHost();

    LauncherResultHandler getResultHandler();

    /** registration for time ticks while the launcher runs */
    LauncherCallbacks getCallbacks();

    /** the launcher's own widgets */
    LauncherWidgets getWidgets();
}
