/*
 * A list of forecast days that is itself an ArrayList, so callers add, read and count days
 * directly. hasData is the emptiness check read the other way round.
 */
package com.lansavik.modules.launcher.model;

import java.util.ArrayList;

/**
 * Forecast days, today first.
 */
public class WeatherList extends ArrayList<WeatherList.Day> {

    private static final long serialVersionUID = 1L;

    /**
     * True as soon as one day is held, so the empty list WeatherInfo.getForecast hands out when it
     * has no forecast answers false.
     */
    public boolean hasData() {
        return !isEmpty();
    }

    /** One forecast day; the weather code indexes the weather pictures. */
    public static class Day {
        /**
         * The date, code and both temperatures stay as strings and have only getters, so nothing
         * here parses or changes them.
         */
        private String date;
        private String weatherCode;
        private String lowTemperature;
        private String highTemperature;

        public String getDate() {
            return date;
        }

        public String getWeatherCode() {
            return weatherCode;
        }

        public String getLowTemperature() {
            return lowTemperature;
        }

        public String getHighTemperature() {
            return highTemperature;
        }
    }
}
