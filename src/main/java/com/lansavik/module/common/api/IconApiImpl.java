/*
 * Searches icons by keyword and order, one page per call, with request id 46, and parses the
 * answer as a SearchResult of IconItem.
 */
package com.lansavik.module.common.api;

import com.google.gson.reflect.TypeToken;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.modules.api.IconApi;
import com.lansavik.modules.launcher.model.IconItem;
import com.lansavik.modules.search.model.SearchResult;

import java.lang.reflect.Type;

/** Icon search over the path "icons". */
class IconApiImpl implements IconApi {

    private static final Type ICONS = TypeToken.getParameterized(SearchResult.class, IconItem.class).getType();

    private final ApiServiceImpl api;

    IconApiImpl(ApiServiceImpl api) {
        this.api = api;
    }

    @Override
    public void searchIcons(String keyword, String order, int page, ResponseHandler handler) {
        // Query parameters follow the path as name, value pairs, so the arguments after the path
        // always come in an even count.
        api.get(46, ICONS, handler, "icons", "keyword", keyword, "order", order, "page", page);
    }
}
