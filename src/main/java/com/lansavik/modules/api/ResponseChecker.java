package com.lansavik.modules.api;

import com.lansavik.general.base.http.line.HttpResponse;

/** Tells whether an answer of the API carries its data. */
public class ResponseChecker {

    /** True when the answer was read into data (a 2xx answer with a body). */
    public static boolean isSuccess(HttpResponse response) {
        return response != null && response.getData() != null;
    }

    /** True when the answer carries its data; what an {@link ApiResult}'s status and code say is for the caller. */
    public static boolean check(HttpResponse response) {
        return isSuccess(response);
    }
}
