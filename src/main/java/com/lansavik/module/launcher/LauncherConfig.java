/*
 * Holds the launcher's process-wide state in statics: the application context set by init, the
 * desktop provider and one LauncherModel. init must run before createModel, getDefaultIcon or
 * getCells, since they read appContext. createModel builds the model once, registers it for
 * package add, remove and change broadcasts and for external-app availability, locale and
 * configuration changes, then points it at the newest callbacks. getCells reads cells through that
 * model.
 */
package com.lansavik.module.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

import com.solrano.home.R;
import com.lansavik.module.launcher.db.LauncherProvider;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.CellModelProvider;

import java.util.Collections;
import java.util.List;

/**
 * The launcher's application-wide state: the application context, the desktop provider and the
 * one launcher model, which it registers for the package and locale broadcasts.
 */
public class LauncherConfig implements CellModelProvider {

    private static LauncherConfig instance;
    private static Context appContext;
    private static LauncherProvider launcherProvider;

    private LauncherModel model;

    public static synchronized void init(Context context) {
        // Keeping the application context means the receivers registered here are not tied to one
        // activity; a context with no application context is kept as it is.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new LauncherConfig();
        }
    }

    public static LauncherConfig getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getSharedPreferencesKey() {
        return "com.lansavik.launcher.prefs";
    }

    public static void setLauncherProvider(LauncherProvider provider) {
        launcherProvider = provider;
    }

    public static LauncherProvider getLauncherProvider() {
        return launcherProvider;
    }

    /**
     * The model, made and registered for broadcasts on first use, now reporting to callbacks.
     */
    public synchronized LauncherModel createModel(ModelCallbacks callbacks) {
        if (model == null) {
            model = new LauncherModel(this, this, new WpAppFilter());
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            appContext.registerReceiver(model, filter);
            // A second filter is needed because package broadcasts carry a package: data URI and
            // match only a filter with that scheme, while these actions carry no such data.
            filter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            appContext.registerReceiver(model, filter);
        }
        // Callbacks are replaced on every call, even when the model already exists, so a recreated
        // activity takes over the bindings.
        model.setCallbacks(callbacks);
        return model;
    }

    public LauncherModel getModel() {
        return model;
    }

    @Override
    public Drawable getDefaultIcon() {
        return appContext.getResources().getDrawable(R.drawable.ic_cell_default);
    }

    @Override
    public List<CellItem> getCells() {
        // Before the first createModel there is no model, and the cell list is empty.
        return model != null ? model.getCells(appContext) : Collections.<CellItem>emptyList();
    }
}
