/*
 * The store's detail of one theme, read-only from outside: every field has a getter and none has a
 * setter. Unlike ThemeItem, price and the free flag are separate fields here, and the rating is a
 * float kept beside its count.
 */
package com.lansavik.modules.theme.model;

import java.io.Serializable;

/** The detail page of a theme of the store: its text, price, rating and screenshots. */
public class ThemeDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String author;
    private String description;
    private long size;
    private int price;
    /**
     * Read as given by isFree; it is not worked out from price.
     */
    private boolean free;
    private float rating;
    private int ratingCount;
    /**
     * getScreenshots returns this array itself, not a copy, so a caller that changes it changes
     * this detail. It stays null when never filled.
     */
    private String[] screenshots;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public long getSize() {
        return size;
    }

    public int getPrice() {
        return price;
    }

    public boolean isFree() {
        return free;
    }

    public float getRating() {
        return rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public String[] getScreenshots() {
        return screenshots;
    }
}
