package com.lansavik.modules.eventnotify.event;

/** Receives the events sent to one name of the {@link com.lansavik.modules.event.EventNotifier}. */
public interface EventReceiver {

    void onEvent(int what, int arg, Object data);
}
