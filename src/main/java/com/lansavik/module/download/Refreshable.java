package com.lansavik.module.download;

/** A page of the download manager that shows its lists again when they change. */
public interface Refreshable {

    void refresh();
}
