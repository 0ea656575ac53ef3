/*
 * Fills HideAppActivity's shared allApps and selectedApps lists from appDataModel. It then posts
 * the grid's adapter on the main thread.
 */
package com.lansavik.module.configure.activity;

import android.os.Handler;
import android.os.Looper;

import com.lansavik.modules.launcher.model.AppInfo;

/** Loads the apps into HideAppActivity's grid, the hidden ones already chosen. */
class AppLoadTask {

    private final HideAppActivity activity;

    AppLoadTask(HideAppActivity activity) {
        this.activity = activity;
    }

    void load() {
        // Both lists are emptied first, so a repeated load does not duplicate apps or keep old
        // choices.
        activity.allApps.clear();
        activity.selectedApps.clear();
        activity.allApps.addAll(activity.appDataModel.loadApps());
        // Only hide mode (0) preselects the apps already hidden; cell-binding mode starts with
        // nothing chosen.
        if (activity.launchType == 0) {
            for (AppInfo app : activity.allApps) {
                if (activity.appDataModel.isHidden(app)) {
                    activity.selectedApps.add(app);
                }
            }
        }
        // the grid is set up after loading starts
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // setAdapter runs on the main looper whatever thread called load, since views may
                // only be touched there.
                activity.appGrid.setAdapter(activity.appAdapter);
            }
        });
    }
}
