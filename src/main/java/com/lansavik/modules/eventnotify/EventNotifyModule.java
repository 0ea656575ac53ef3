/*
 * Keeps one receiver per name in a map, with every access synchronized on this module. Registering
 * a name again replaces the earlier receiver.
 */
package com.lansavik.modules.eventnotify;

import com.lansavik.modules.event.EventNotifier;

import java.util.HashMap;
import java.util.Map;

/** The event notifier of the app: one receiver per name. */
public class EventNotifyModule implements EventNotifier {

    private final Map<String, Object> receivers = new HashMap<String, Object>();

    @Override
    public synchronized Object get(String name) {
        return receivers.get(name);
    }

    /** Same as {@link #get}. */
    public Object getReceiver(String name) {
        return get(name);
    }

    @Override
    public synchronized void register(String name, Object receiver) {
        receivers.put(name, receiver);
    }

    @Override
    public synchronized void unregister(String name, Object receiver) {
        // This is an identity check, so an old receiver that unregisters after a newer one took
        // its name leaves the newer one in place.
        if (receivers.get(name) == receiver) {
            receivers.remove(name);
        }
    }
}
