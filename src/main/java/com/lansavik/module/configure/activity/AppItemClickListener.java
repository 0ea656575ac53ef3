/*
 * Handles a tap on HideAppActivity's grid according to launchType. A value of 1 finishes the
 * activity with the tapped app as its result. Any other value toggles the app in selectedApps,
 * sets pendingChanges and redraws the grid.
 */
package com.lansavik.module.configure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.model.AppItem;

/**
 * Type 0 (hide): a tap chooses or unchooses the app. Type 1 (cell binding): the tapped app is the
 * answer, an AppItem as "selectAppRESULT".
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {

    private final HideAppActivity activity;

    AppItemClickListener(HideAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as an index into allApps, so the grid must list allApps in that
        // same order.
        AppInfo app = activity.allApps.get(position);
        if (activity.launchType == 1) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("selectAppRESULT",
                    new AppItem(app.packageName, app.name, app.label)));
            activity.finish();
            return;
        }
        // remove returns false only when the app was not chosen, so one call does both jobs. A tap
        // on a chosen app unchooses it, and a tap on an unchosen one falls through to add.
        if (!activity.selectedApps.remove(app)) {
            activity.selectedApps.add(app);
        }
        // The flag records that the selection differs from what was loaded, until
        // SaveHiddenAppsTask clears it.
        activity.pendingChanges = true;
        activity.appAdapter.notifyDataSetChanged();
    }
}
