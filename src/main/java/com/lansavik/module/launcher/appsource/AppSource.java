package com.lansavik.module.launcher.appsource;

import android.os.Environment;

import com.lansavik.modules.launcher.model.AppDownloadTask;

import java.io.File;

/**
 * Where the app of a cell can be had: a market: link or the URL of its apk.
 */
public class AppSource {

    public String name;
    public String url;

    /** a download of the apk into the downloads folder, keyed by the cell's icon path */
    public AppDownloadTask createTask(String key) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new AppDownloadTask(key, url, dir);
    }
}
