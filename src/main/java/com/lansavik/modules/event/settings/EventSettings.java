package com.lansavik.modules.event.settings;

/**
 * The receiver of the "settings" events (registered with the EventNotifier under "settings"
 * while the launcher runs): saved desktop settings, and events such as 7, a new weather city.
 */
public interface EventSettings {

    /** The desktop settings were saved: apply them. */
    void save();

    void dispatch(int what, int arg, Object data);
}
