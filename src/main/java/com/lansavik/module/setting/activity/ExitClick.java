package com.lansavik.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrano.home.DefaultLauncherSet;

/**
 * Leaves the launcher: as the default home, the system's choice of home screen opens; otherwise
 * the default home does. The settings screen closes.
 */
class ExitClick implements View.OnClickListener {

    private final MainFragment fragment;

    ExitClick(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getWpActivity();
        if (DefaultLauncherSet.isDefaultLauncher(activity)) {
            DefaultLauncherSet.openLauncherChooser(activity);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
            }
        }
        activity.finish();
    }
}
