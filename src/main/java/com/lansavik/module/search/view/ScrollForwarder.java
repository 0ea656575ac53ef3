/*
 * Passes each scroll event of a SearchListView to two receivers in order: first the caller's own
 * AbsListView listener, then the loading listener. A receiver that is null is skipped.
 */
package com.lansavik.module.search.view;

import android.widget.AbsListView;

/** Passes the list's scrolling to the caller's listener and to its loading listener. */
class ScrollForwarder implements AbsListView.OnScrollListener {

    private final SearchListView list;

    ScrollForwarder(SearchListView list) {
        this.list = list;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (list.userScrollListener != null)
            list.userScrollListener.onScrollStateChanged(view, scrollState);
        if (list.loadingListener != null)
            list.loadingListener.onScrollStateChanged(list, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (list.userScrollListener != null)
            list.userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The loading listener receives only the first visible position, not the visible or total
        // counts.
        if (list.loadingListener != null)
            list.loadingListener.onScroll(list, firstVisibleItem);
    }
}
