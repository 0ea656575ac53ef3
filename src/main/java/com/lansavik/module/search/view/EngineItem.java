package com.lansavik.module.search.view;

/** A web search engine offered in the search bar's list. */
public class EngineItem {

    public final String name;
    public final String iconUrl;
    public final int id;

    public EngineItem(String name, String iconUrl, int id) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }
}
