package com.lansavik.module.launcher.service.starter;

import android.content.Context;
import android.content.Intent;

import com.lansavik.module.launcher.service.WorkService;

/**
 * Starts the launcher's background work when the launcher starts: the update check of
 * {@link WorkService}.
 */
public class LauncherServiceStarter {

    public static void start(Context context) {
        Intent intent = new Intent(context, WorkService.class);
        intent.setAction("com.lansavik.launcher.SPECIAL_UPDATE");
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // background start not allowed: the check runs at the next start
        }
    }
}
