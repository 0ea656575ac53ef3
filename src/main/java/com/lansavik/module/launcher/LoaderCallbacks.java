package com.lansavik.module.launcher;

/**
 * What the launcher model asks of the activity it loads for.
 */
public interface LoaderCallbacks {

    /** a paused activity is not reloaded when external apps come back */
    boolean isPaused();
}
