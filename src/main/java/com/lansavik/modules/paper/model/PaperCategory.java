package com.lansavik.modules.paper.model;

import java.io.Serializable;

/** A category of wallpapers or lock screen pictures. */
public class PaperCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private int count;
    private String imageUrl;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
