package com.lansavik.modules.launcher.model;

import java.io.Serializable;

/**
 * One kind of the launcher's own widgets: its cell type, title and size, and how many of it the
 * desktop holds.
 */
public class WidgetInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String title;
    private int spanX = 1;
    private int spanY = 1;
    private int count;

    public WidgetInfo(int type, String title, int spanX, int spanY) {
        this.type = type;
        this.title = title;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getSpanX() {
        return spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isAdded() {
        return count > 0;
    }
}
