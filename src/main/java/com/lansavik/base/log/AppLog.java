package com.lansavik.base.log;

import android.util.Log;

/**
 * Short log printers: {@link #debug()} prints at debug level while {@link Logger#isDebugEnabled()},
 * {@link #error()} always at error level; {@code printError} writes at error level.
 */
public class AppLog {

    private static final AppLog DEBUG = new AppLog("Wp.debug", true);
    private static final AppLog ERROR = new AppLog("Wp.error", false);

    private final String tag;
    private final boolean debugOnly;

    private AppLog(String tag, boolean debugOnly) {
        this.tag = tag;
        this.debugOnly = debugOnly;
    }

    public static AppLog debug() {
        return DEBUG;
    }

    public static AppLog error() {
        return ERROR;
    }

    public void print(Object msg) {
        if (!debugOnly || Logger.isDebugEnabled()) {
            Log.println(debugOnly ? Log.DEBUG : Log.ERROR, tag, String.valueOf(msg));
        }
    }

    public void printError(Object msg) {
        if (!debugOnly || Logger.isDebugEnabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
