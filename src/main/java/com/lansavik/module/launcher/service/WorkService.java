/*
 * Runs update checks in the background: as an IntentService it handles each intent on a worker
 * thread, and only the SPECIAL_UPDATE action asks the injected api module to check for updates,
 * doing nothing when that module is absent.
 */
package com.lansavik.module.launcher.service;

import android.app.IntentService;
import android.content.Intent;

import com.lansavik.inject.core.Injector;
import com.lansavik.modules.api.ApiService;

public class WorkService extends IntentService {

    public WorkService() {
        super("LauncherWork");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.lansavik.launcher.SPECIAL_UPDATE".equals(intent.getAction())) {
            checkForUpdates();
        }
    }

    private void checkForUpdates() {
        ApiService service = (ApiService) Injector.getModule("api", ApiService.class);
        if (service != null) {
            service.getUpdateApi().checkUpdate(new UpdateCallback(this, true));
        }
    }

}
