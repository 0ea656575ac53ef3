/*
 * One picture of the store: its id, name, type, price, free flag, size, preview image and what
 * downloading it needs. Only type, downloadUrl and savePath have setters; every other field has a
 * getter alone.
 */
package com.lansavik.modules.paper.model;

import java.io.Serializable;

/** A wallpaper or lock screen picture of the store (type 122 wallpaper, 123 lock screen). */
public class PaperInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    /**
     * Holds 122 or 123, as the class comment gives. setType can still change it after the picture
     * was read.
     */
    private int type;
    private int price;
    /**
     * A field of its own: isFree reads this flag and never looks at price, unlike ThemeItem, where
     * free means price <= 0.
     */
    private boolean free;
    private long size;
    private String imageUrl;
    private String downloadKey;
    private String downloadUrl;
    /**
     * Null until setSavePath is called, so a null value means no local file has been recorded.
     */
    private String savePath;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public boolean isFree() {
        return free;
    }

    public long getSize() {
        return size;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDownloadKey() {
        return downloadKey;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
