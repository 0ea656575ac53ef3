package com.lansavik.module.search.adapter;

import com.lansavik.module.search.view.SearchListView;

/** Told how a SearchListView scrolls: state 0 when it stops. */
public interface SearchListScrollListener {

    void onScrollStateChanged(SearchListView view, int scrollState);

    void onScroll(SearchListView view, int first);
}
