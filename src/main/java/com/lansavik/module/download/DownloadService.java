/*
 * Runs the shared DownloadManager together with a background HandlerThread named "down" for as
 * long as the service lives, and onBind returns null so no client can bind to it. onCreate gets
 * the manager, a handler on the creating thread, the worker thread and the notifier. onDestroy
 * detaches the observer when one is set and stops the worker. showToast shows a short toast
 * through the application context.
 */
package com.lansavik.module.download;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.widget.Toast;

import com.lansavik.baseui.notify.Notifier;
import com.lansavik.baseui.view.wp8.WpToast;

import z.hol.download.core.DownloadManager;

public class DownloadService extends Service {

    DownloadManager downloadManager;
    DownloadTaskObserver downloadObserver;
    Handler mainHandler;
    Notifier notifier;

    private HandlerThread workerThread;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = DownloadManager.getInstance(this);
        // A Handler built without a looper attaches to the creating thread, which is the main
        // thread when it is built in onCreate.
        mainHandler = new Handler();
        // Quits any earlier worker before the field is replaced.
        if (workerThread != null) quitWorker();
        workerThread = new DownloadWorkerThread(this, "down");
        workerThread.start();
        notifier = Notifier.getInstance(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadObserver != null) {
            downloadManager.removeListener(downloadObserver);
        }
        quitWorker();
    }

    private void quitWorker() {
        // quitSafely exists from API 18 and lets messages already due still run; older versions
        // fall back to quit, which drops pending messages.
        if (Build.VERSION.SDK_INT >= 18) {
            workerThread.quitSafely();
        } else {
            workerThread.quit();
        }
    }

    final void showToast(String message) {
        WpToast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
