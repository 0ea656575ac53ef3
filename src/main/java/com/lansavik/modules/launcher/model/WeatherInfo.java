package com.lansavik.modules.launcher.model;

/**
 * The weather of a city as the weather service answers it: forecast days and air quality.
 */
public class WeatherInfo {

    private String city;
    private WeatherList forecast;
    private AirQuality airQuality;

    public String getCity() {
        return city;
    }

    public WeatherList getForecast() {
        return forecast != null ? forecast : new WeatherList();
    }

    public AirQuality getAirQuality() {
        return airQuality;
    }

    @Override
    public String toString() {
        return "WeatherInfo{" + city + ", " + getForecast().size() + " days}";
    }
}
