package com.lansavik.modules.search.model;

import java.util.List;

/** One page of a search or list answer: its items, and state 1 when more pages follow. */
public class SearchResult<T> {

    public List<T> items;
    public int state;

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }
}
