package com.lansavik.modules.event.lifecycle;

/** A part of a screen that runs while the screen is shown: started with it, stopped with it. */
public interface LifecycleItem {

    void start();

    void stop();
}
