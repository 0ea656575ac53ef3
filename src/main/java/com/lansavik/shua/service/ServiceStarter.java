package com.lansavik.shua.service;

import android.app.Service;
import android.content.Intent;

import com.lansavik.base.BaseApplication;

/** Starts the app's services from code that has no Context at hand. */
public class ServiceStarter {

    /** Starts the service in the running application; false before it is attached. */
    public static boolean start(Class<? extends Service> service) {
        BaseApplication app = BaseApplication.getApp();
        if (app == null) {
            return false;
        }
        app.startService(new Intent(app, service));
        return true;
    }
}
