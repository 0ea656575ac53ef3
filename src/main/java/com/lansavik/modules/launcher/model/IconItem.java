package com.lansavik.modules.launcher.model;

import java.io.Serializable;

/**
 * An icon offered for a cell: its name and the path or URL to load it from.
 */
public class IconItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String path;

    public IconItem() {
    }

    public IconItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
