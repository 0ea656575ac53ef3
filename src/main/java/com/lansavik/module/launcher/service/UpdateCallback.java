package com.lansavik.module.launcher.service;

import android.content.Context;
import android.widget.Toast;

import com.lansavik.R;
import com.lansavik.update.api.UpdateChecker;
import com.lansavik.update.api.UpdateInfo;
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

    /** A newer version shows a notification; unless silent, the other outcomes are told too. */
    @Override
    public void onUpdateChecked(UpdateInfo info) {
        if (info != null && info.isNewer()) {
            UpdateChecker.notifyNewVersion(context, info);
        } else if (!silent) {
            Toast.makeText(context, info == null ? R.string.update_check_failed : R.string.update_newest_version,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
