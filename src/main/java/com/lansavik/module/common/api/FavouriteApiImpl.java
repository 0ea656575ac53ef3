/*
 * Fetches one page of a user's favourite themes: the stored profile is read from users.db by user
 * id, its token goes into the query with the page and size, and the answer is parsed as a
 * SearchResult of ThemeItem.
 */
package com.lansavik.module.common.api;

import com.database.orm.DatabaseManager;
import com.google.gson.reflect.TypeToken;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.modules.api.FavouriteApi;
import com.lansavik.modules.search.model.SearchResult;
import com.lansavik.modules.theme.model.ThemeItem;
import com.lansavik.modules.usercenter.model.UserProfile;

import java.lang.reflect.Type;

/** The user's favourite themes over the path "themes/favorites", by the token of the user stored in users.db. */
class FavouriteApiImpl implements FavouriteApi {

    /**
     * Gson cannot see generic arguments through a class literal, so the parameterized type
     * SearchResult<ThemeItem> is built once and shared by all calls.
     */
    private static final Type THEMES = TypeToken.getParameterized(SearchResult.class, ThemeItem.class).getType();

    private final ApiServiceImpl api;

    FavouriteApiImpl(ApiServiceImpl api) {
        this.api = api;
    }

    @Override
    public void requestFavourites(String userId, int page, int pageSize, ResponseHandler handler) {
        // If no profile is stored for the id, the token is sent as null rather than the call
        // failing; the request still goes out.
        UserProfile user = DatabaseManager.open(api.getContext(), "users.db").query(userId, UserProfile.class);
        api.get(20, THEMES, handler, "themes/favorites", "token", user != null ? user.token : null, "page", page,
                "size", pageSize);
    }
}
