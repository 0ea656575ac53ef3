package com.lansavik.modules.theme.model;

import java.io.Serializable;

/** A theme store, wallpaper or lock picture category, with the number of items in it. */
public class ThemeCategory implements Serializable {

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
