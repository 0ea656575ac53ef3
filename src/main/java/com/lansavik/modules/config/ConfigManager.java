package com.lansavik.modules.config;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lansavik.modules.config.model.CityInfo;

/**
 * The settings of the launcher (module key "configure"), keyed by ints: 1 theme colour, 7 and 150
 * status bar on, 103 paper/status style, 104-106 auto location, city name and code, 151 hide
 * delay, 153 battery percent, 154 bar alpha, 200 lock screen on. Values keep the type they were put with.
 */
public interface ConfigManager {

    /** The stored value of the key, or the default when none is stored. */
    <T> T get(Context context, int key, T defaultValue);

    /** Same as {@link #get}. */
    <T> T getValue(Context context, int key, T defaultValue);

    /** Stores an Integer, Long, Float, Boolean or String under the key. */
    void put(Context context, int key, Object value);

    /** Same as {@link #put}. */
    void putValue(Context context, int key, Object value);

    /** Opens a settings page: 102 the city choice (answers "CITY"), any other code the main page. */
    void openSettings(Context context, int requestCode);

    /** The city of that name, or null when it is not known. */
    CityInfo findCity(Context context, String cityName);

    /** Lets the user pick an app; the result carries it as "selectAppRESULT". */
    void pickApplication(Fragment fragment, int requestCode);


    /** Opens the launcher settings on that page (0 the desktop page). */
    void startConfigure(Context context, int page);
}
