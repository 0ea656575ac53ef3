/*
 * Checked-change listener for the main status bar switch. It saves the state, enables or disables
 * the page's other switches through StatusBarConfigFragment.updateSwitchesEnabled, and then shows
 * or hides the bar through the fragment's statusBarManager.
 */
package com.lansavik.module.configure.fragment;

import android.content.Context;
import android.widget.CompoundButton;

import com.lansavik.module.configure.util.ConfigureUtils;

/** Turns the status bar on or off (key 150); its other settings apply only while it is on. */
class StatusBarSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final StatusBarConfigFragment fragment;
    private final Context context;

    StatusBarSwitchListener(StatusBarConfigFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Stored as an int, 1 or 0, not as a Boolean, and saved even when no manager is available.
        ConfigureUtils.putValue(context, 150, isChecked ? 1 : 0);
        StatusBarConfigFragment.updateSwitchesEnabled(fragment, isChecked);
        if (fragment.statusBarManager != null) {
            if (isChecked) {
                fragment.statusBarManager.show(context);
            } else {
                fragment.statusBarManager.hide(context);
            }
        }
    }
}
