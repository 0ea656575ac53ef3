package com.lansavik.modules.api;

import com.lansavik.general.base.http.line.ResponseHandler;

/** Icon search; answers request id 46 with a SearchResult of icons. */
public interface IconApi {

    /** Searches icons by keyword in the given order ("hot"...); pages count from 0. */
    void searchIcons(String keyword, String order, int page, ResponseHandler handler);
}
