package com.lansavik.modules.api;

/**
 * The server API of the app (module key "api"): one sub-API per part of the server.
 */
public interface ApiService {

    WeatherService getWeatherService();

    IconApi getIconApi();

    UpdateApi getUpdateApi();

    ThemeApi getThemeApi();

    /** The wallpapers. */
    PaperApi getPrimaryPaperApi();

    /** The wallpapers, as {@link #getPrimaryPaperApi()}. */
    PaperApi getWallpaperApi();

    /** The lock screen pictures. */
    PaperApi getKeyguardApi();

    PurchaseApi getPurchaseApi();

    SearchRequest getRequest();

    UserApi getUserApi();

    FavouriteApi getFavouriteApi();
}
