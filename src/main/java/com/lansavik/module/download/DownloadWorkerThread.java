/*
 * A HandlerThread for the download service. Once its looper is ready, it has the service's main
 * handler create the service's download observer and register it with the download manager, but
 * only if the service has none yet.
 */
package com.lansavik.module.download;

import android.os.HandlerThread;

/** The download service's worker: once running, it has the service's observer follow the downloads. */
class DownloadWorkerThread extends HandlerThread {

    private final DownloadService service;

    DownloadWorkerThread(DownloadService service, String name) {
        super(name);
        this.service = service;
    }

    @Override
    protected void onLooperPrepared() {
        // The observer is created and registered on the main handler's thread rather than on this
        // worker thread.
        service.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This null check stops a second prepared worker from registering a second
                // observer.
                if (service.downloadObserver == null) {
                    service.downloadObserver = new DownloadTaskObserver(service);
                    service.downloadManager.addListener(service.downloadObserver);
                }
            }
        });
    }
}
