package com.lansavik.modules.launcher;

/**
 * Views that show the time register here and are told on every time tick and time change.
 */
public interface LauncherCallbacks {

    void register(Refreshable refreshable);

    void unregister(Refreshable refreshable);
}
