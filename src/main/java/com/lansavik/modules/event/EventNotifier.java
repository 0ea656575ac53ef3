package com.lansavik.modules.event;

/**
 * Named receivers of app events (module key "eventNotify"): a screen registers its receiver under
 * a name ("settings"...), other screens look it up by that name and send it events.
 */
public interface EventNotifier {

    /** The receiver registered under the name, or null. */
    Object get(String name);

    void register(String name, Object receiver);

    /** Removes the receiver of the name if it is still the given one. */
    void unregister(String name, Object receiver);
}
