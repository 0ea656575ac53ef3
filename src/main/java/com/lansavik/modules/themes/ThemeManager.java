package com.lansavik.modules.themes;

import android.app.Activity;

import com.lansavik.modules.theme.model.ThemeItem;

/** The themes screens (module key "themes"). */
public interface ThemeManager {

    /** Opens the theme's detail page, or the themes screen when the theme is null. */
    void openTheme(Activity activity, ThemeItem theme);
}
