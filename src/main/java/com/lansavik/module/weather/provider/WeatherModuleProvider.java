package com.lansavik.module.weather.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;

/** The weather module: it has no module yet (weather is asked through the "api" key). */
public class WeatherModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return null;
    }
}
