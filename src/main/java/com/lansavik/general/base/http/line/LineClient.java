/*
 * get and post both go through send, which registers the request with the handler, posts
 * onRequestStart to the main thread and then runs the transfer on a shared pool. When the transfer
 * ends, deliver posts exactly one outcome followed by onRequestFinish. Each request has its own
 * AtomicReference, shared with ResponseHandler as its token. cancel() removes that token and
 * disconnects any connection it holds. The worker checks the token before connecting and while
 * posting progress, and deliver checks it to choose between the cancel callback and the success or
 * failure callback.
 */
package com.lansavik.general.base.http.line;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.common.net.UHttp;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;

import z.hol.net.HttpGlobal;
import z.hol.net.RequestHandler;

/**
 * Sends requests on background threads and calls the {@link ResponseHandler} on the main thread.
 * Bodies are sent and read as JSON with {@link HttpGlobal#getGson()}; every URL goes through
 * {@link UHttp#rewriteUrl}, so the "server_host" setting points it at another server.
 */
public class LineClient {

    /**
     * Milliseconds; the read timeout applies to each wait for data, not to the whole response.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * At most three requests run at once; the rest wait in the pool's queue. Daemon threads do not
     * keep the process alive.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LineClient");
            t.setDaemon(true);
            return t;
        }
    });

    /** GETs the url; the answer is read into dataType (null: body text only). */
    public static void get(Context context, int taskId, String url, Type dataType, ResponseHandler handler) {
        send(context, taskId, "GET", url, null, dataType, handler);
    }

    /** POSTs body as JSON (a String is sent as it is); the answer is read into dataType. */
    public static void post(Context context, int taskId, String url, Object body, Type dataType,
            ResponseHandler handler) {
        send(context, taskId, "POST", url, body, dataType, handler);
    }

    private static void send(final Context context, final int taskId, final String method, final String url,
            final Object body, final Type dataType, final ResponseHandler handler) {
        // The application context is what the background task keeps for the URL rewrite, so a
        // screen's context is not held while the request runs.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final AtomicReference<HttpURLConnection> call = new AtomicReference<HttpURLConnection>();
        // The token is registered before the work is queued, so a cancel() that follows this call
        // at once already finds the request and drops its answer.
        handler.started(call);
        // Posted before the work is queued, and the main Handler runs its messages in order, so
        // start always comes before the progress and outcome callbacks.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onRequestStart(taskId);
            }
        });
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                int status = 0;
                Header[] headers = null;
                HttpResponse response = null;
                Throwable error = null;
                try {
                    // The request was cancelled before a thread picked it up, so no connection is
                    // opened. deliver still reports it as cancelled, because ended returns false.
                    if (!handler.isRunning(call)) {
                        throw new IOException("cancelled");
                    }
                    conn = (HttpURLConnection) new URL(UHttp.rewriteUrl(app, url)).openConnection();
                    // Published so that cancel() can disconnect a connection in the middle of a
                    // transfer.
                    call.set(conn);
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.setUseCaches(false);
                    conn.setRequestMethod(method);
                    conn.setRequestProperty("Accept", "application/json");
                    RequestHandler requestHandler = HttpGlobal.getRequestHandler();
                    if (requestHandler != null) {
                        // The global hook can change the connection, for example by adding
                        // headers, before anything is sent.
                        requestHandler.onPrepareRequest(conn);
                    }
                    if (body != null) {
                        // A String is sent verbatim, so JSON the caller has already built is not
                        // encoded a second time; any other object goes through Gson.
                        byte[] out = (body instanceof String ? (String) body
                                : HttpGlobal.getGson().toJson(body)).getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        // A fixed length sets Content-Length and streams the bytes without further
                        // buffering.
                        conn.setFixedLengthStreamingMode(out.length);
                        OutputStream os = conn.getOutputStream();
                        os.write(out);
                        os.close();
                    }
                    // status stays 0 when anything fails before the server answers, which is the 0
                    // that onRequestFailure documents.
                    status = conn.getResponseCode();
                    headers = readHeaders(conn);
                    // Only 2xx counts as success: a 204 is ok with an empty body, while 304 or 404
                    // go to failure.
                    boolean ok = status >= 200 && status < 300;
                    String text = readBody(conn, ok, taskId, call, handler);
                    // Gson runs only for an ok, non-empty body with a type. If parsing throws, the
                    // exception becomes the error and response stays null, but status and headers
                    // keep their values.
                    Object data = ok && dataType != null && text.length() > 0
                            ? HttpGlobal.getGson().fromJson(text, dataType) : null;
                    response = new HttpResponse(status, headers, text, data);
                    // A non-2xx answer still carries its error body in response, so
                    // onRequestFailure can read it.
                    if (!ok) {
                        error = new IOException("HTTP " + status + " " + conn.getURL());
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Reached on every path, including errors and cancels, so the handler always gets
                // an outcome and a finish.
                deliver(taskId, call, status, headers, response, error, handler);
            }
        });
    }

    private static void deliver(final int taskId, final AtomicReference<HttpURLConnection> call, final int status,
            final Header[] headers, final HttpResponse response, final Throwable error,
            final ResponseHandler handler) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // ended removes the token. False means cancel() took it first, so even a
                // successful answer is reported only as a cancel.
                if (!handler.ended(call)) {
                    handler.onRequestCancel(taskId);
                } else if (error == null) {
                    handler.onRequestSuccess(taskId, status, headers, response);
                } else {
                    handler.onRequestFailure(taskId, status, headers, response, error);
                }
                handler.onRequestFinish(taskId);
            }
        });
    }

    private static Header[] readHeaders(HttpURLConnection conn) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() == null) {
                // HttpURLConnection keeps the status line under a null key.
                continue; // the status line
            }
            for (String value : e.getValue()) {
                // A header that repeats, such as two Set-Cookie lines, becomes two separate
                // entries.
                list.add(new BasicHeader(e.getKey(), value));
            }
        }
        return list.toArray(new Header[list.size()]);
    }

    /** Reads the body as UTF-8 text, reporting progress when its length is known. */
    private static String readBody(HttpURLConnection conn, boolean ok, final int taskId,
            AtomicReference<HttpURLConnection> call, final ResponseHandler handler) throws IOException {
        // Non-2xx bodies come from the error stream, which can be null when there is no body; the
        // body text is then "".
        InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) {
            return "";
        }
        // -1 when the length is unknown, as with a chunked answer; no progress is reported then.
        final int count = conn.getContentLength();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
                // Bytes read so far. For a 20000-byte body, progress runs 8192, 16384, 20000 of
                // 20000, or in smaller steps when reads return less.
                final int current = bos.size();
                if (count > 0 && handler.isRunning(call)) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onRequestProgress(taskId, current, count);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
        // Decoding once at the end keeps multi-byte characters intact even when they are split
        // across two reads.
        return bos.toString("UTF-8");
    }
}
