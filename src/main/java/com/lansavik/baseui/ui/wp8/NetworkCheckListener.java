/*
 * A dialog button handler that starts the system wireless settings screen from the activity it was
 * given, on whichever button it is set for.
 */
package com.lansavik.baseui.ui.wp8;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** Opens the system's network settings from the "no network" dialog. */
class NetworkCheckListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    NetworkCheckListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
