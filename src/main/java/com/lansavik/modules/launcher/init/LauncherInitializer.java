package com.lansavik.modules.launcher.init;

/**
 * Work done once when the launcher activity starts.
 */
public interface LauncherInitializer {

    void init();
}
