package com.lansavik.module.launcher;

import android.content.DialogInterface;

import com.solrano.home.DefaultLauncherSet;

/**
 * "Set now" of the default-launcher prompt: opens the home app chooser.
 */
class SetDefaultLauncherListener implements DialogInterface.OnClickListener {

    private final WpLauncher launcher;

    SetDefaultLauncherListener(WpLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DefaultLauncherSet.openLauncherChooser(launcher);
    }
}
