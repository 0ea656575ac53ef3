/*
 * A LineRequest lets a screen receive a request's callbacks by passing in its listener instead of
 * subclassing ResponseHandler. The running set and cancel() stay in ResponseHandler, so cancelling
 * a LineRequest still reaches the listener through onRequestCancel.
 */
package com.lansavik.general.base.http.line;

import org.apache.http.Header;

/** A {@link ResponseHandler} that passes every callback on to a screen's listener. */
public class LineRequest extends ResponseHandler {

    /**
     * Every callback calls it without a null check, so a null listener fails on the first
     * callback, onRequestStart.
     */
    private final LineRequestListener listener;

    public LineRequest(LineRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestStart(int taskId) {
        listener.onRequestStart(taskId);
    }

    @Override
    public void onRequestFinish(int taskId) {
        listener.onRequestFinish(taskId);
    }

    @Override
    public void onRequestProgress(int taskId, int current, int count) {
        listener.onRequestProgress(taskId, current, count);
    }

    @Override
    public void onRequestSuccess(int taskId, int statusCode, Header[] headers, HttpResponse response) {
        listener.onRequestSuccess(taskId, statusCode, headers, response);
    }

    @Override
    public void onRequestFailure(int taskId, int statusCode, Header[] headers, HttpResponse response,
            Throwable error) {
        listener.onRequestFailure(taskId, statusCode, headers, response, error);
    }

    @Override
    public void onRequestRetry(int taskId, int retryNo) {
        listener.onRequestRetry(taskId, retryNo);
    }

    @Override
    public void onRequestCancel(int taskId) {
        listener.onRequestCancel(taskId);
    }
}
