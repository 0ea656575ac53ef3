/*
 * Calls the theme store for browsing and searching theme pages, categories, a theme's detail,
 * notice, rating and comments, posting comments, uploading a theme file, favourites and the
 * download URL. Each method sends one GET or POST through the shared ApiServiceImpl, with a fixed
 * request id and a type to parse the answer into. checkBought instead hands off to the purchase
 * API. POST bodies are LinkedHashMaps, so fields keep the order they are put in.
 */
package com.lansavik.module.common.api;

import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.modules.api.ApiResult;
import com.lansavik.modules.api.ThemeApi;
import com.lansavik.modules.search.model.SearchResult;
import com.lansavik.modules.theme.model.ThemeCategory;
import com.lansavik.modules.theme.model.ThemeComment;
import com.lansavik.modules.theme.model.ThemeDetail;
import com.lansavik.modules.theme.model.ThemeItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The theme store over the paths "themes/...". */
class ThemeApiImpl implements ThemeApi {

    /**
     * Browsing and searching both use this page type; comments use COMMENTS and category lists use
     * CATEGORIES.
     */
    private static final Type THEMES = TypeToken.getParameterized(SearchResult.class, ThemeItem.class).getType();
    private static final Type COMMENTS = TypeToken.getParameterized(SearchResult.class, ThemeComment.class).getType();
    private static final Type CATEGORIES = TypeToken.getParameterized(List.class, ThemeCategory.class).getType();

    private final ApiServiceImpl api;

    ThemeApiImpl(ApiServiceImpl api) {
        this.api = api;
    }

    @Override
    public void loadThemes(long categoryId, String order, int page, int charge, ResponseHandler handler) {
        api.get(3, THEMES, handler, "themes", "category", categoryId, "order", order, "page", page, "charge", charge);
    }

    @Override
    public void getCategories(ResponseHandler handler) {
        api.get(2, CATEGORIES, handler, "themes/categories");
    }

    @Override
    public void loadCategories(ResponseHandler handler) {
        // Sends the same request as getCategories, id 2, so both interface methods behave alike.
        getCategories(handler);
    }

    @Override
    public void getDetail(long themeId, int type, ResponseHandler handler) {
        api.get(5, ThemeDetail.class, handler, "themes/detail", "id", themeId, "type", type);
    }

    @Override
    public void getNotice(long themeId, int type, ResponseHandler handler) {
        api.get(13, String.class, handler, "themes/notice", "id", themeId, "type", type);
    }

    @Override
    public void getComments(long themeId, int page, ResponseHandler handler) {
        api.get(11, COMMENTS, handler, "themes/comments", "id", themeId, "page", page);
    }

    @Override
    public void getRatingInfo(long themeId, int type, ResponseHandler handler) {
        // The rating answer is parsed into an int array rather than a model object.
        api.get(10, int[].class, handler, "themes/rating", "id", themeId, "type", type);
    }

    @Override
    public void submitComment(String token, long themeId, String content, int rating, String device,
            ResponseHandler handler) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("token", token);
        // In POST bodies the theme is named "theme_id", while GET queries name it "id".
        body.put("theme_id", themeId);
        body.put("content", content);
        body.put("rating", rating);
        body.put("device", device);
        api.post(12, ApiResult.class, handler, "themes/comments/add", body);
    }

    @Override
    public void searchThemes(String keyword, String order, int page, int pageSize, ResponseHandler handler) {
        api.get(4, THEMES, handler, "themes/search", "keyword", keyword, "order", order, "page", page,
                "size", pageSize);
    }

    /** The file goes in the JSON body as Base64; a file that can't be read is sent without data, which the server refuses. */
    @Override
    public void uploadTheme(String token, String name, String uuid, File file, ResponseHandler handler) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("token", token);
        body.put("name", name);
        body.put("uuid", uuid);
        // Only the file's own name goes here, without its directory.
        body.put("file_name", file.getName());
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length before reading, and n counts the bytes
                // actually read. If the file is 1000 bytes long but the stream ends after 600,
                // read returns -1, the loop breaks with n at 600, and only 600 bytes are encoded.
                byte[] data = new byte[(int) file.length()];
                int n = 0;
                while (n < data.length) {
                    // read may return fewer bytes than asked for, so the loop keeps going until
                    // the buffer is full or the stream ends.
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
                body.put("data", Base64.encodeToString(data, 0, n, Base64.NO_WRAP));
            } finally {
                // Closing in finally releases the file even when reading throws; an IOException
                // from close is caught by the same handler.
                in.close();
            }
        } catch (IOException e) {
            // sent without data
        }
        api.post(14, ApiResult.class, handler, "themes/upload", body);
    }

    @Override
    public void addFavorite(String token, long themeId, ResponseHandler handler) {
        api.post(21, ApiResult.class, handler, "themes/favorites/add", favorite(token, themeId));
    }

    @Override
    public void removeFavorite(String token, long themeId, ResponseHandler handler) {
        // Removing is answered as an Integer, while adding is answered as an ApiResult.
        api.post(22, Integer.class, handler, "themes/favorites/remove", favorite(token, themeId));
    }

    @Override
    public void checkFavorite(String token, long themeId, ResponseHandler handler) {
        api.get(23, Boolean.class, handler, "themes/favorites/check", "token", token, "id", themeId);
    }

    @Override
    public void checkBought(String token, long themeId, String kind, ResponseHandler handler) {
        // A null kind is sent as "theme", so the purchase query always carries a kind.
        api.getPurchaseApi().queryPurchased(token, themeId, kind == null ? "theme" : kind, handler);
    }

    @Override
    public void requestDownloadUrl(long themeId, ResponseHandler handler) {
        // This request carries only the theme id and no token, unlike the paper download URL.
        api.get(8, String.class, handler, "themes/download", "id", themeId);
    }

    /**
     * The body shared by adding and removing a favourite: token, then theme_id.
     */
    private static Map<String, Object> favorite(String token, long themeId) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("token", token);
        body.put("theme_id", themeId);
        return body;
    }
}
