package com.lansavik.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lansavik.update.api.UpdateChecker;
import com.lansavik.update.api.UpdateInfo;
import com.lansavik.update.api.UpdateListener;

/** The service that checks for a new version of the app (a newer one shows a notification); it stops when answered. */
public class UpdateService extends Service {

    private static volatile boolean running;

    /** Whether the service is running now. */
    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new UpdateChecker(this).check(new UpdateListener() {
            @Override
            public void onUpdateChecked(UpdateInfo info) {
                if (info != null && info.isNewer()) {
                    UpdateChecker.notifyNewVersion(UpdateService.this, info);
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
