package com.lansavik.modules.theme;

import android.os.Environment;

import java.io.File;

/** Where theme files (".anall") are kept: the saved and the downloaded ones. */
public class ThemeStorage {

    public static final String THEME_DIR = new File(Environment.getExternalStorageDirectory(),
            "lansavik/themes").getAbsolutePath();

    /** The theme folder, made when missing. */
    public static File getThemeDir() {
        File dir = new File(THEME_DIR);
        dir.mkdirs();
        return dir;
    }
}
