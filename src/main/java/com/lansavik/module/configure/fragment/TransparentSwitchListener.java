/*
 * Checked-change listener for the transparency switch on the status bar page. It stores the choice
 * and, when the fragment has a statusBarManager, passes it on through setAlphaEnabled.
 */
package com.lansavik.module.configure.fragment;

import android.content.Context;
import android.widget.CompoundButton;

import com.lansavik.module.configure.util.ConfigureUtils;

/** A see-through status bar, or the bar of the chosen style (key 154). */
class TransparentSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final StatusBarConfigFragment fragment;
    private final Context context;

    TransparentSwitchListener(StatusBarConfigFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Saved as an int, 1 or 0, even when no manager is there to apply it.
        ConfigureUtils.putValue(context, 154, isChecked ? 1 : 0);
        if (fragment.statusBarManager != null) {
            fragment.statusBarManager.setAlphaEnabled(context, isChecked);
        }
    }
}
