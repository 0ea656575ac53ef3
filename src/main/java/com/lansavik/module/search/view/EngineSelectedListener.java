package com.lansavik.module.search.view;

import com.lansavik.module.search.adapter.SearchListScrollListener;

/**
 * Told which web search engine the user picked (selected: its index in the order added); as a
 * SearchListView's loading listener, also told how the list scrolls.
 */
public interface EngineSelectedListener extends SearchListScrollListener {

    void onEngineSelected(android.view.View anchor, EngineItem item, int selected);
}
