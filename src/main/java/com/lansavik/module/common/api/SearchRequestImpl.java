/*
 * Fetches the search sites and engines for each handler that registers, and drops answers meant
 * for handlers that have unregistered in the meantime. register adds the handler to a shared set
 * and sends both requests through a relay. unregister only removes the handler from the set, so
 * requests already sent still run, but their answers are swallowed. Both answers go to the same
 * handler under their own request ids: 42 for sites and 43 for engines.
 */
package com.lansavik.module.common.api;

import com.google.gson.reflect.TypeToken;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.modules.api.SearchRequest;
import com.lansavik.modules.engine.model.EngineEntry;
import com.lansavik.modules.engine.model.SearchEngine;

import org.apache.http.Header;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The search sites ("search/sites") and engines ("search/engines"), told to the registered handlers. */
class SearchRequestImpl implements SearchRequest {

    private static final Type SITES = TypeToken.getParameterized(List.class, SearchEngine.class).getType();
    private static final Type ENGINES = TypeToken.getParameterized(List.class, EngineEntry.class).getType();

    private final ApiServiceImpl api;
    /**
     * A HashSet keeps one entry per handler, so registering the same handler twice still leaves
     * one entry, and a single unregister silences both rounds of answers.
     */
    private final Set<ResponseHandler> handlers = new HashSet<ResponseHandler>();

    SearchRequestImpl(ApiServiceImpl api) {
        this.api = api;
    }

    /** Asks for both lists; their answers reach the handler while it stays registered. */
    @Override
    public void register(final ResponseHandler handler) {
        handlers.add(handler);
        // The relay passes on only success and failure; start, finish and cancel are not
        // overridden here.
        ResponseHandler relay = new ResponseHandler() {
            @Override
            public void onRequestSuccess(int taskId, int statusCode, Header[] headers, HttpResponse response) {
                // Membership is checked when the answer arrives, not when the request is sent, so
                // a handler removed before then gets nothing.
                if (handlers.contains(handler)) {
                    handler.onRequestSuccess(taskId, statusCode, headers, response);
                }
            }

            @Override
            public void onRequestFailure(int taskId, int statusCode, Header[] headers, HttpResponse response,
                    Throwable error) {
                if (handlers.contains(handler)) {
                    handler.onRequestFailure(taskId, statusCode, headers, response, error);
                }
            }
        };
        api.get(42, SITES, relay, "search/sites");
        api.get(43, ENGINES, relay, "search/engines");
    }

    @Override
    public void unregister(ResponseHandler handler) {
        handlers.remove(handler);
    }
}
