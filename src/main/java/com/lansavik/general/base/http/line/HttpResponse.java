package com.lansavik.general.base.http.line;

import org.apache.http.Header;

/** An answer: status, headers, body text and the body read into the type the request asked for. */
public class HttpResponse {

    private final int statusCode;
    private final Header[] headers;
    private final String body;
    private final Object data;

    public HttpResponse(int statusCode, Header[] headers, String body, Object data) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    /** The body read as JSON into the request's type; null when it asked for none. */
    public Object getData() {
        return data;
    }
}
