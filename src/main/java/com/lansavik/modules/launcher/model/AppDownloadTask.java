package com.lansavik.modules.launcher.model;

import java.io.File;

/**
 * A download of the app a cell is meant to start, keyed by the cell's icon path.
 */
public class AppDownloadTask {

    private final String key;
    private final String url;
    private final String filePath;
    private String name;

    public AppDownloadTask(String key, String url, String filePath) {
        this.key = key;
        this.url = url;
        this.filePath = filePath;
    }

    public AppDownloadTask(String key, String url, File dir) {
        this(key, url, new File(dir, Math.abs(url.hashCode()) + ".apk").getAbsolutePath());
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
