package com.lansavik.baseui.ui.async.http;

import android.content.Context;

import com.lansavik.general.base.http.AsyncHttpCaller;
import com.lansavik.general.base.http.line.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

/** Keeps the response handlers of a screen's requests, so the screen can cancel them all. */
public class AsyncHttpHelper {

    private final List<ResponseHandler> handlers = new ArrayList<ResponseHandler>();

    public AsyncHttpHelper(Context context, AsyncHttpCaller caller) {
    }

    /** Keeps the handler until {@link #cancel()} and returns it. */
    public ResponseHandler add(ResponseHandler handler) {
        handlers.add(handler);
        return handler;
    }

    /** Cancels the requests of every handler kept. */
    public void cancel() {
        for (ResponseHandler handler : handlers) {
            handler.cancel();
        }
        handlers.clear();
    }
}
