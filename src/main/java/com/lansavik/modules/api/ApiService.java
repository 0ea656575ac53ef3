package com.lansavik.modules.api;

/**
 * The server API of the app (module key "api"): one sub-API per part of the server.
 */
public interface ApiService {

    WeatherService getWeatherService();

    IconApi getIconApi();

    UpdateApi getUpdateApi();
}
