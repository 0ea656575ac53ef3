/*
 * Checked-change listener for the lock screen fragment's on/off switch. It writes the new state
 * through the fragment's lockScreenManager, which it reads at each change rather than keeping from
 * construction.
 */
package com.lansavik.module.configure.fragment;

import android.widget.CompoundButton;

import com.lansavik.modules.lockscreen.settings.LockscreenSettings;

/** Turns the lock screen on or off (the lock service follows the saved settings). */
class LockSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final LockScreenFragment fragment;

    LockSwitchListener(LockScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Without a manager the change is not saved anywhere.
        if (fragment.lockScreenManager != null) {
            // Every other field comes from the manager's current settings, and only the new
            // object's enabled field is changed.
            LockscreenSettings settings = new LockscreenSettings();
            settings.copyFrom(fragment.lockScreenManager.getSettings());
            settings.enabled = isChecked;
            fragment.lockScreenManager.saveSettings(settings);
        }
    }
}
