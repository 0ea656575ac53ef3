package com.lansavik.modules.api;

import com.lansavik.general.base.http.line.ResponseHandler;

/** The user's favourite themes (adding, removing and checking one is on {@link ThemeApi}). */
public interface FavouriteApi {

    /** Id 20, SearchResult of ThemeItem: one page (from 0) of the user's favourites. */
    void requestFavourites(String userId, int page, int pageSize, ResponseHandler handler);
}
