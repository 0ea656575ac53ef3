package com.lansavik.modules.theme.model;

import com.lansavik.modules.data.model.JsonEntity;

/** A theme of the catalogue, as the API lists it and the screens pass it ("detail"). */
public class ThemeItem extends JsonEntity {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String author;
    private int type;
    private int price;
    private String uuid;
    private String thumbUrl;
    private String downloadUrl;
    private String fileName;
    private String filePath;
    private String path;
    private int state;
    private float rating;
    private float score;

    /** The key the statistics know this theme by: its id and name. */
    public static String getStatKey(ThemeItem theme) {
        return theme == null ? "" : theme.getId() + "_" + theme.getName();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The title the detail page shows: the name. */
    public String getTitle() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public int getType() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isFree() {
        return price <= 0;
    }

    public String getUuid() {
        return uuid;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** The name of the theme file: as the store names it, else the id with the theme extension. */
    public String getFileName() {
        return fileName != null ? fileName : id + ".anall";
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
