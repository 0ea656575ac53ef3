package com.stats.agent;

import com.lansavik.base.log.Logger;

/** The app's error reporter: reported errors go to the error log. */
public class StatsAgent {

    public static void reportError(String message) {
        Logger.getErrorLogger().error(message);
    }
}
