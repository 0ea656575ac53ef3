package com.lansavik.modules.api;

import com.lansavik.general.base.http.line.ResponseHandler;

/** The web search lists: a registered handler gets the sites (id 42) and the engines (id 43). */
public interface SearchRequest {

    void register(ResponseHandler handler);

    void unregister(ResponseHandler handler);
}
