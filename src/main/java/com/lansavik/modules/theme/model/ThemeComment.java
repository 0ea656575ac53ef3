/*
 * A comment as a bean: five private fields, each with a getter and a setter, and no logic between
 * them.
 */
package com.lansavik.modules.theme.model;

import java.io.Serializable;

/** A comment on a theme: who, what, from which device, the rating 1..5 and when. */
public class ThemeComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user;
    private String content;
    private String device;
    /**
     * The setter stores any int, so a rating outside 1..5 passes through unchanged.
     */
    private int rating;
    /**
     * Kept as a string in whatever form it arrives; nothing here parses or formats it.
     */
    private String date;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
