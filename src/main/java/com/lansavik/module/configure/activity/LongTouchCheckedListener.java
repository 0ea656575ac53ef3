/*
 * Copies the switch's checked state into lockLauncher of the cellConfig that CellSettingActivity
 * is editing.
 */
package com.lansavik.module.configure.activity;

import android.widget.CompoundButton;

import com.lansavik.modules.launcher.model.CellConfig;

/** Keeps the "lock the desktop" switch in the edited tile settings. */
class LongTouchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final CellSettingActivity activity;

    LongTouchCheckedListener(CellSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A fresh CellConfig is made when none exists yet, so the first toggle never writes into a
        // null config.
        if (activity.cellConfig == null) {
            activity.cellConfig = new CellConfig();
        }
        activity.cellConfig.lockLauncher = isChecked;
    }
}
