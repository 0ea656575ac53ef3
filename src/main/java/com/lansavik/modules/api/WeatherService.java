package com.lansavik.modules.api;

import com.lansavik.general.base.http.line.ResponseHandler;

/** Weather of a city; answers request id 48 with a WeatherInfo. */
public interface WeatherService {

    void requestWeather(String cityCode, ResponseHandler handler);
}
