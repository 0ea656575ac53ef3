package com.lansavik.module.lockscreen.bean.element;

import android.content.Context;

import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.inject.core.Injector;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.launcher.model.AirQuality;
import com.lansavik.modules.launcher.model.WeatherInfo;
import com.lansavik.modules.launcher.model.WeatherList;

import org.apache.http.Header;

/**
 * Fills the weather elements with the weather of the configured city (configure keys 105 name,
 * 106 code, as the desktop's time tile reads them), asked each time the elements are attached.
 */
public final class LockWeather$WeatherUpdater extends ResponseHandler implements IElement$OnAttachStateChangedListener {

    private final LockWeather$Location location;
    private final LockWeather$Temperature temperature;
    private final LockWeather$WeatherStateImage stateImage;
    private final LockWeather$WeatherStateText stateText;
    private final LockWeather$Pm25Value pm25Value;
    private final LockWeather$Pm25Description pm25Description;
    private final LockElement anchor;

    public LockWeather$WeatherUpdater(LockWeather$Location location, LockWeather$Temperature temperature,
                                      LockWeather$WeatherStateImage stateImage, LockWeather$WeatherStateText stateText,
                                      LockWeather$Pm25Value pm25Value, LockWeather$Pm25Description pm25Description) {
        this.location = location;
        this.temperature = temperature;
        this.stateImage = stateImage;
        this.stateText = stateText;
        this.pm25Value = pm25Value;
        this.pm25Description = pm25Description;
        anchor = location != null ? location : temperature;
        if (anchor != null) {
            anchor.setAttachStateListener(this);
        }
    }

    @Override
    public void onAttachStateChanged(IElement element, boolean attached) {
        if (!attached) {
            return;
        }
        Context context = anchor.getContext2();
        ConfigManager config = (ConfigManager) Injector.getModule("configure", ConfigManager.class);
        ApiService api = (ApiService) Injector.getModule("api", ApiService.class);
        if (config == null || api == null) {
            return;
        }
        if (location != null) {
            location.setText(config.getValue(context, 105, ""));
        }
        api.getWeatherService().requestWeather(config.getValue(context, 106, "101280601"), this);
    }

    @Override
    public void onRequestSuccess(int id, int code, Header[] headers, HttpResponse response) {
        if (id == 48 && ResponseChecker.isSuccess(response) && response.getData() != null) {
            show((WeatherInfo) response.getData());
        }
    }

    @Override
    public void onRequestFailure(int id, int code, Header[] headers, HttpResponse response, Throwable error) {
    }

    private void show(WeatherInfo weather) {
        WeatherList days = weather.getForecast();
        if (days.hasData()) {
            WeatherList.Day today = days.get(0);
            if (temperature != null) {
                temperature.setText(today.getLowTemperature() + "~" + today.getHighTemperature() + "°");
            }
            if (stateImage != null) {
                stateImage.setImageUri(ImageElement.buildPictureUri("weather_" + today.getWeatherCode() + ".png"));
                stateImage.onScreenReady();
            }
        }
        AirQuality air = weather.getAirQuality();
        if (air != null && air.hasData()) {
            if (pm25Value != null) {
                pm25Value.setText(air.getIndex().getValue());
            }
            if (pm25Description != null) {
                pm25Description.setText(air.getIndex().getLevel());
            }
        }
    }
}
