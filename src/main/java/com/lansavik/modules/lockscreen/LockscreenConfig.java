package com.lansavik.modules.lockscreen;

import android.os.Environment;

/** The lock screen's installed style: where its files are and what it shows. */
public class LockscreenConfig {

    /** Folder of the installed style under the app's files folder (config/, picture/). */
    public static final String BASE_DIR = "/lockscreen/";

    /** Folder of style packages the user downloaded. */
    public static final String STYLE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/lansavik/lockscreen/";

    /** Path of the installed style package. */
    public String elementsPath;
    /** Background image URI; empty means the style's own. */
    public String backgroundPath;
    public String backgroundName;

    public static boolean isStyleDirAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
