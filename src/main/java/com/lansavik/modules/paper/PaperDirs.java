package com.lansavik.modules.paper;

import android.os.Environment;

import java.io.File;

/** Where downloaded pictures are kept: wallpapers in the primary folder, lock screen pictures in the secondary. */
public class PaperDirs {

    public static final String PRIMARY_DIR = new File(Environment.getExternalStorageDirectory(),
            "lansavik/wallpaper").getAbsolutePath();
    public static final String SECONDARY_DIR = new File(Environment.getExternalStorageDirectory(),
            "lansavik/keyguard").getAbsolutePath();

    /** Makes the wallpaper folder; false when it can't be had (no storage). */
    public static boolean makePrimaryDir() {
        return makeDir(PRIMARY_DIR);
    }

    /** Makes the lock screen picture folder; false when it can't be had (no storage). */
    public static boolean makeSecondaryDir() {
        return makeDir(SECONDARY_DIR);
    }

    private static boolean makeDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
