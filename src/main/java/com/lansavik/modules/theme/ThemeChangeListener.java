package com.lansavik.modules.theme;

/** Hears a change of the applied theme. */
public interface ThemeChangeListener {

    void onThemeChanged(int themeType);
}
