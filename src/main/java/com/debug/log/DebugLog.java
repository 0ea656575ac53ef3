package com.debug.log;

import com.lansavik.base.log.Logger;

/** Debug lines with a tag, written through {@link Logger}. */
public final class DebugLog {

    private DebugLog() {
    }

    public static void d(String tag, String msg) {
        Logger.log(tag, msg);
    }

    /** A debug line under the tag "debug". */
    public static void log(String msg) {
        Logger.log("debug", msg);
    }
}
