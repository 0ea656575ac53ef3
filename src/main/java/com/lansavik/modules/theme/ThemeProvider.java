package com.lansavik.modules.theme;

import android.content.Context;

/** The applied theme (module key "themes"). */
public interface ThemeProvider {

    /** Goes back to the built-in theme. */
    void applyDefaultTheme(Context context);
}
