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
}
