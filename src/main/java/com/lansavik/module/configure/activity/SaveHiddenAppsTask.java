package com.lansavik.module.configure.activity;

import com.lansavik.modules.event.settings.EventSettings;

/** Stores the chosen apps as the hidden ones and has the launcher reload its app list. */
class SaveHiddenAppsTask {

    private final HideAppActivity activity;

    SaveHiddenAppsTask(HideAppActivity activity) {
        this.activity = activity;
    }

    void execute() {
        activity.appDataModel.saveHiddenApps(activity.selectedApps);
        activity.pendingChanges = false;
        Object settings = activity.eventNotifier != null ? activity.eventNotifier.get("settings") : null;
        if (settings instanceof EventSettings) {
            ((EventSettings) settings).save();
        }
        activity.setResult(HideAppActivity.RESULT_OK);
        activity.finish();
    }
}
