package com.lansavik.modules.engine.model;

import java.io.Serializable;

/** A web search engine: its name, icon and the search URL pattern (%s takes the words). */
public class EngineEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String iconUrl;
    private String patternUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPatternUrl() {
        return patternUrl;
    }
}
