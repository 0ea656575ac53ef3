package com.lansavik.modules.launcher;

/**
 * Something that shows the time; called on the main thread when the time changed.
 */
public interface Refreshable {

    void scheduleTimeUpdate();
}
