package com.lansavik.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lansavik.base.log.Logger;

/**
 * Base of the app's Application: keeps the running instance for code that has no Context of its
 * own, and turns debug logging on in debuggable builds.
 */
public class BaseApplication extends Application {

    private static BaseApplication app;

    /** The running application, or null before it is attached. */
    public static BaseApplication getApp() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = this;
        Logger.setDebugEnabled((base.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        app = null;
    }
}
