/*
 * Writes the status bar's show-over-all-apps switch as 1 or 0 under config key 152 through
 * ConfigureUtils.
 */
package com.lansavik.module.configure.fragment;

import android.content.Context;
import android.widget.CompoundButton;

import com.lansavik.module.configure.util.ConfigureUtils;

/** Whether the status bar shows over all apps, not only the desktop (key 152). */
class GlobalBarSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final StatusBarConfigFragment fragment;
    private final Context context;

    GlobalBarSwitchListener(StatusBarConfigFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // This only stores the value; no broadcast or manager call follows.
        ConfigureUtils.putValue(context, 152, isChecked ? 1 : 0);

    }
}
