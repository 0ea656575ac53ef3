package com.lansavik.modules.engine.model;

import java.io.Serializable;
import java.util.List;

/** A group of search sites (news, video...) offered on the search screen. */
public class SearchEngine implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<EngineEntry> engines;

    public String getName() {
        return name;
    }

    public List<EngineEntry> getEngines() {
        return engines;
    }
}
