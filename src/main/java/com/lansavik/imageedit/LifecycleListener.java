package com.lansavik.imageedit;

/** Hears the lifecycle of a {@link MonitoredActivity}. */
public interface LifecycleListener {

    void onActivityCreated(MonitoredActivity activity);

    void onActivityDestroyed(MonitoredActivity activity);

    void onActivityStarted(MonitoredActivity activity);

    void onActivityStopped(MonitoredActivity activity);
}
