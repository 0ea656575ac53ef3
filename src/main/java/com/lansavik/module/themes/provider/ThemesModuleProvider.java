/*
 * Answers module lookups by key: "themes" gets a new ThemeModule built with the default_color
 * resource, "themeParsers" gets a new ThemeFileParser, and any other key gets null.
 */
package com.lansavik.module.themes.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.themes.ThemeFileParser;
import com.lansavik.module.themes.ThemeModule;
import com.solrano.home.R;

/** The themes module: "themes" and "themeParsers" come with their implementations. */
public class ThemesModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        if ("themes".equals(key)) {
            return new ThemeModule(context.getResources().getColor(R.color.default_color));
        }
        // Each call builds a new instance; nothing is cached here.
        return "themeParsers".equals(key) ? new ThemeFileParser() : null;
    }
}
