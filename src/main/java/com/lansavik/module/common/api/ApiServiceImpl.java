/*
 * Holds one instance of each sub-API, created with this service, and gives them the application
 * context and two request helpers. get and post build the full URL with url and pass it, with the
 * request id, result type and handler, to LineClient under the application context. The getters
 * only return the instances made at construction.
 */
package com.lansavik.module.common.api;

import com.lansavik.modules.api.FavouriteApi;
import com.lansavik.modules.api.UserApi;
import android.content.Context;

import com.lansavik.general.base.http.line.LineClient;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.IconApi;
import com.lansavik.modules.api.PaperApi;
import com.lansavik.modules.api.PurchaseApi;
import com.lansavik.modules.api.SearchRequest;
import com.lansavik.modules.api.ThemeApi;
import com.lansavik.modules.api.UpdateApi;
import com.lansavik.modules.api.WeatherService;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * The server API (module key "api"). Every sub-API sends JSON requests through {@link LineClient}
 * to paths under {@link #BASE_URL}; the "server_host" setting points them at another server.
 */
public class ApiServiceImpl implements ApiService {

    /** The base of every path of the API. */
    public static final String BASE_URL = "http://api.lansavik.example/api/";

    /**
     * The application context when there is one, so holding it does not keep an activity alive.
     */
    private final Context context;
    /**
     * Field initializers run before the constructor body, so context is still null while these
     * sub-API constructors run and getContext must not be used there.
     */
    private final ThemeApi themeApi = new ThemeApiImpl(this);
    private final PaperApi wallpaperApi = new PaperApiImpl(this, "wallpaper", 34);
    private final PaperApi keyguardApi = new PaperApiImpl(this, "keyguard", 38);
    private final PurchaseApi purchaseApi = new PurchaseApiImpl(this);
    private final IconApi iconApi = new IconApiImpl(this);
    private final WeatherService weatherService = new WeatherServiceImpl(this);
    private final UpdateApi updateApi = new UpdateApiImpl(this);
    private final SearchRequest searchRequest = new SearchRequestImpl(this);

    public ApiServiceImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    Context getContext() {
        return context;
    }

    /** The URL of path with the given name/value pairs as its query (null values left out). */
    static String url(String path, Object... params) {
        // Example: url("list", "page", 2, "q", "a b", "tag", null) gives the base plus
        // "list?page=2&q=a+b". A null value drops its pair, a trailing name without a value is
        // ignored, and names are appended without encoding.
        StringBuilder sb = new StringBuilder(BASE_URL).append(path);
        char sep = '?';
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] != null) {
                    sb.append(sep).append(params[i]).append('=')
                            .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                    sep = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to be thrown.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    void get(int id, Type type, ResponseHandler handler, String path, Object... params) {
        LineClient.get(context, id, url(path, params), type, handler);
    }

    void post(int id, Type type, ResponseHandler handler, String path, Object body) {
        // The body is sent as the request content, so the URL carries no query.
        LineClient.post(context, id, url(path), body, type, handler);
    }

    @Override
    public WeatherService getWeatherService() {
        return weatherService;
    }

    @Override
    public IconApi getIconApi() {
        return iconApi;
    }

    @Override
    public UpdateApi getUpdateApi() {
        return updateApi;
    }

    @Override
    public ThemeApi getThemeApi() {
        return themeApi;
    }

    @Override
    public PaperApi getPrimaryPaperApi() {
        // The primary paper API is the wallpaper one; both getters return the same instance.
        return wallpaperApi;
    }

    @Override
    public PaperApi getWallpaperApi() {
        return wallpaperApi;
    }

    @Override
    public PaperApi getKeyguardApi() {
        return keyguardApi;
    }

    @Override
    public PurchaseApi getPurchaseApi() {
        return purchaseApi;
    }

    @Override
    public SearchRequest getRequest() {
        return searchRequest;
    }

    /**
     * Declared below the methods but still initialized together with the other fields, before the
     * constructor body runs.
     */
    private final UserApi userApi = new UserApiImpl(this);
    private final FavouriteApi favouriteApi = new FavouriteApiImpl(this);

    @Override
    public UserApi getUserApi() {
        return userApi;
    }

    @Override
    public FavouriteApi getFavouriteApi() {
        return favouriteApi;
    }
}
