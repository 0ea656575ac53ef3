package com.lansavik.modules.launcher.model;

/**
 * A theme package as its parser reads it.
 */
public class Theme {

    private String uuid;
    private String name;
    private String author;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }


    private int themeColor;
    private int paperStyle;

    /** The colour of the tiles (the accent). */
    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    /** The cell background: 0 white, otherwise black (configure key 103). */
    public int getPaperStyle() {
        return paperStyle;
    }

    public void setPaperStyle(int paperStyle) {
        this.paperStyle = paperStyle;
    }
}
