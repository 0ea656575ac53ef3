package com.lansavik.module.launcher.service;

import android.content.Context;

import com.lansavik.update.api.UpdateListener;

/**
 * The outcome of the launcher's background update check.
 */
class UpdateCallback implements UpdateListener {

    private final Context context;
    private final boolean silent;

    UpdateCallback(Context context, boolean silent) {
        this.context = context.getApplicationContext();
        this.silent = silent;
    }
}
