/*
 * Requests the weather for one city code with request id 48 and parses the answer into a
 * WeatherInfo; the caller's handler receives the callbacks directly.
 */
package com.lansavik.module.common.api;

import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.modules.api.WeatherService;
import com.lansavik.modules.launcher.model.WeatherInfo;

/** The weather of a city over the path "weather". */
class WeatherServiceImpl implements WeatherService {

    private final ApiServiceImpl api;

    WeatherServiceImpl(ApiServiceImpl api) {
        this.api = api;
    }

    @Override
    public void requestWeather(String cityCode, ResponseHandler handler) {
        api.get(48, WeatherInfo.class, handler, "weather", "city", cityCode);
    }
}
