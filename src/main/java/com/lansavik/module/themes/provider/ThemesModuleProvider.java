package com.lansavik.module.themes.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;

/** The themes module: "themes" and "themeParsers" come with their implementations. */
public class ThemesModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return null;
    }
}
