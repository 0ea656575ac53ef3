package com.lansavik.module.configure.model;

import java.io.Serializable;

/** A lock screen style package: its name, its path (a file or "/android_asset/..."), its thumbnail ("zip://path?q=entry"). */
public class StyleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String filePath;
    private String thumbUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
