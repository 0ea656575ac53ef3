package com.lansavik.general.base.http.line;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Receives the answers of requests made through {@link LineClient}. Only success and failure must
 * be implemented; {@link #cancel()} drops the answers of the requests still running.
 */
public abstract class ResponseHandler implements LineRequestListener {

    /** The requests sent and not yet answered; each holds its connection once open. */
    private final Set<AtomicReference<HttpURLConnection>> running = new HashSet<AtomicReference<HttpURLConnection>>();

    /** Cancels the requests sent and not yet answered; each one then reports {@link #onRequestCancel}. */
    public void cancel() {
        Object[] calls;
        synchronized (running) {
            calls = running.toArray();
            running.clear();
        }
        for (Object call : calls) {
            @SuppressWarnings("unchecked")
            HttpURLConnection conn = ((AtomicReference<HttpURLConnection>) call).get();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    void started(AtomicReference<HttpURLConnection> call) {
        synchronized (running) {
            running.add(call);
        }
    }

    /** Ends a request; false when it was cancelled. */
    boolean ended(AtomicReference<HttpURLConnection> call) {
        synchronized (running) {
            return running.remove(call);
        }
    }

    boolean isRunning(AtomicReference<HttpURLConnection> call) {
        synchronized (running) {
            return running.contains(call);
        }
    }

    @Override
    public void onRequestStart(int taskId) {
    }

    @Override
    public void onRequestFinish(int taskId) {
    }

    @Override
    public void onRequestProgress(int taskId, int current, int count) {
    }

    @Override
    public void onRequestRetry(int taskId, int retryNo) {
    }

    @Override
    public void onRequestCancel(int taskId) {
    }
}
