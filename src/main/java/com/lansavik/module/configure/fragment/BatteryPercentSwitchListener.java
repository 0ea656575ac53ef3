/*
 * Stores the status bar's battery-percentage switch and broadcasts the change to the status bar
 * module within this app's package.
 */
package com.lansavik.module.configure.fragment;

import android.content.Context;
import android.widget.CompoundButton;

import com.lansavik.module.configure.util.ConfigureUtils;

/** Shows or hides the battery percentage of the status bar (key 153). */
class BatteryPercentSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final StatusBarConfigFragment fragment;
    private final Context context;

    BatteryPercentSwitchListener(StatusBarConfigFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The switch is stored as 1 or 0, since ConfigureUtils keeps integer values.
        ConfigureUtils.putValue(context, 153, isChecked ? 1 : 0);
        // setPackage limits delivery to this app's own receivers; the extra carries the new state,
        // true meaning show.
        context.sendBroadcast(new android.content.Intent("com.lansavik.module.statusbar.ACTION_TOGGLE_BATTERY_PERCENT")
                .setPackage(context.getPackageName())
                .putExtra("com.lansavik.module.statusbar.EXTRA_BATTERY_PERCENT_SHOW", isChecked));
    }
}
