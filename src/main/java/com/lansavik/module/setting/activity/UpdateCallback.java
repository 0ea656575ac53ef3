package com.lansavik.module.setting.activity;

import com.lansavik.R;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.update.api.UpdateChecker;
import com.lansavik.update.api.UpdateInfo;
import com.lansavik.update.api.UpdateListener;

/** The outcome of the update check the settings page asked for. */
class UpdateCallback implements UpdateListener {

    final MainFragment fragment;

    UpdateCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    /** A newer version shows a notification; otherwise the page tells the check's outcome. */
    @Override
    public void onUpdateChecked(UpdateInfo info) {
        BaseWpActivity activity = fragment.getWpActivity();
        if (activity == null) {
            return;
        }
        if (info != null && info.isNewer()) {
            UpdateChecker.notifyNewVersion(activity, info);
        } else {
            activity.tip(info == null ? R.string.update_check_failed : R.string.update_newest_version);
        }
    }
}
