package com.lansavik.modules.api;

import com.lansavik.general.base.http.line.ResponseHandler;

import java.io.File;

/**
 * The theme store. Each answer reaches the handler under the request id named here, with
 * {@code getData()} typed as noted; lists are a {@code SearchResult} page (pages count from 0).
 */
public interface ThemeApi {

    /** Id 3, SearchResult of ThemeItem. order "new" or "hot"; charge 0 free, 1 charged, -1 both; category 0 all. */
    void loadThemes(long categoryId, String order, int page, int charge, ResponseHandler handler);

    /** Id 2, List of ThemeCategory. */
    void getCategories(ResponseHandler handler);

    /** Id 2, as {@link #getCategories}. */
    void loadCategories(ResponseHandler handler);

    /** Id 5, ThemeDetail. */
    void getDetail(long themeId, int type, ResponseHandler handler);

    /** Id 13, String (empty when the theme has no notice). */
    void getNotice(long themeId, int type, ResponseHandler handler);

    /** Id 11, SearchResult of ThemeComment, newest first. */
    void getComments(long themeId, int page, ResponseHandler handler);

    /** Id 10, int[] of the counts of ratings 1 to 5. */
    void getRatingInfo(long themeId, int type, ResponseHandler handler);

    /** Id 12, ApiResult; the server refuses an empty comment or a rating outside 1..5. */
    void submitComment(String token, long themeId, String content, int rating, String device,
            ResponseHandler handler);

    /** Id 4, SearchResult of ThemeItem whose name, author or category holds the keyword. */
    void searchThemes(String keyword, String order, int page, int pageSize, ResponseHandler handler);

    /** Id 14, ApiResult; the theme file is kept by the server and listed under its name. */
    void uploadTheme(String token, String name, String uuid, File file, ResponseHandler handler);

    /** Id 21, ApiResult. */
    void addFavorite(String token, long themeId, ResponseHandler handler);

    /** Id 22, Integer status (1 done). */
    void removeFavorite(String token, long themeId, ResponseHandler handler);

    /** Id 23, Boolean. */
    void checkFavorite(String token, long themeId, ResponseHandler handler);

    /** Id 6, Boolean: whether the user bought the theme (kind null: "theme"). */
    void checkBought(String token, long themeId, String kind, ResponseHandler handler);

    /** Id 8, String: the URL of the theme file. */
    void requestDownloadUrl(long themeId, ResponseHandler handler);
}
