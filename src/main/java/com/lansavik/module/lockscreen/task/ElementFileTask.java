/*
 * In the background it installs the package at path when one is given, then always reloads the
 * installed elements from the registry. Back on the main thread it saves the path in the manager's
 * config on success, or logs the error and may show a toast. In every case it then broadcasts
 * locally so listeners rebuild.
 */
package com.lansavik.module.lockscreen.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansavik.base.log.Logger;
import com.lansavik.general.async.LoadTask;
import com.lansavik.module.lockscreen.LockscreenStrings;
import com.lansavik.module.lockscreen.registry.ElementRegistry;
import com.lansavik.module.lockscreen.service.LockscreenManager;

/**
 * Installs the style package at a path and loads its elements; then the lock screen rebuilds
 * (local broadcast ACTION_LOAD_ELEMENTS). A package that fails keeps the installed style, and
 * says so unless silent.
 */
public class ElementFileTask extends LoadTask {

    private final Context context;
    private final String path;
    /**
     * When true, failures are only logged, with no toast.
     */
    private boolean silent;

    public ElementFileTask(Context context, String path) {
        this.context = context.getApplicationContext();
        this.path = path;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    protected Object doInBackground(Object... params) {
        ElementRegistry registry = ElementRegistry.getInstance(context);
        Exception error = null;
        // A null or empty path skips installing and only reloads, as DefaultElementsTask does by
        // passing null.
        if (!TextUtils.isEmpty(path)) {
            try {
                registry.install(path);
            } catch (Exception e) {
                error = e;
            }
        }
        // Loading runs even after a failed install, so the previously installed style is still
        // loaded; a load error replaces any install error.
        try {
            registry.loadInstalled();
        } catch (Exception e) {
            error = e;
        }
        // The exception, or null on success, becomes the argument of onPostExecute.
        return error;
    }

    @Override
    protected void onPostExecute(Object error) {
        // The config is saved only when a real path installed and loaded without error; a
        // successful reload with no path changes nothing.
        if (error == null && !TextUtils.isEmpty(path)) {
            LockscreenManager manager = LockscreenManager.getInstance(context);
            manager.getConfig().elementsPath = path;
            manager.getConfig().backgroundPath = null; // the new style shows its own background
            manager.saveConfig();
        } else if (error != null) {
            Logger.getWarnings().warn(error);
            if (!silent) {
                Toast.makeText(context, LockscreenStrings.keyguard_style_failed, Toast.LENGTH_SHORT).show();
            }
        }
        // Sent on success and failure alike, so the lock screen always reloads what the registry
        // now holds.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.lansavik.module.lockscreen.ACTION_LOAD_ELEMENTS"));
    }
}
