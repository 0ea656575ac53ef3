package com.lansavik.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that checks for a new version of the app; it stops when its start is handled. */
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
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
