package com.lansavik.module.search.bean;

/** One word of a name, as StringMatcher matches typed keys against it. */
public class AppEntry {

    /** The word in lower case. */
    public final String word;

    public AppEntry(String word) {
        this.word = word;
    }
}
