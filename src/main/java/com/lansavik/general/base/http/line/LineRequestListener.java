package com.lansavik.general.base.http.line;

import org.apache.http.Header;

/**
 * Callbacks of one request, called on the main thread. {@code taskId} is the id the caller gave the
 * request; start comes first, then progress, then success, failure or cancel, and finish last.
 */
public interface LineRequestListener {

    void onRequestStart(int taskId);

    void onRequestFinish(int taskId);

    void onRequestProgress(int taskId, int current, int count);

    void onRequestSuccess(int taskId, int statusCode, Header[] headers, HttpResponse response);

    /** statusCode is 0 when no answer came; response is null then. */
    void onRequestFailure(int taskId, int statusCode, Header[] headers, HttpResponse response,
            Throwable error);

    void onRequestRetry(int taskId, int retryNo);

    void onRequestCancel(int taskId);
}
