package com.lansavik.module.themes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansavik.module.themes.apply.ThemeApplier;
import com.lansavik.modules.theme.ThemeProvider;
import com.lansavik.modules.theme.model.ThemeItem;
import com.lansavik.modules.themes.ThemeManager;

/** The themes module ("themes"): opens the theme screens and applies the built-in theme. */
public class ThemeModule implements ThemeManager, ThemeProvider {

    /** The built-in theme: the app's tile colour on black cells. */
    private final int defaultColor;

    public ThemeModule(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    @Override
    public void openTheme(Activity activity, ThemeItem theme) {
        if (theme == null) {
            activity.startActivity(new Intent(activity, ThemesActivity.class));
        } else {
            ThemeDetailPageActivity.start(activity, theme);
        }
    }

    @Override
    public void applyDefaultTheme(Context context) {
        new ThemeApplier().apply(context, defaultColor, 1);
    }
}
