package com.lansavik.general.push;

import java.util.HashMap;
import java.util.Map;

/** The push handlers by message type. */
public class PushHandlerRegistry {

    private static final Map<String, PushHandler> HANDLERS = new HashMap<String, PushHandler>();

    public static synchronized void register(String type, PushHandler handler) {
        HANDLERS.put(type, handler);
    }

    /** The handler of the type, or null. */
    public static synchronized PushHandler get(String type) {
        return HANDLERS.get(type);
    }
}
