package com.lansavik.modules.search.model;

/** The page to load next of a paged list; pages count from 0. */
public class PagingState {

    private int page;
    private boolean hasNext;

    public int getPage() {
        return page;
    }

    /** A page came in: the next one may be loaded. */
    public void nextPage() {
        page++;
        hasNext = true;
    }

    /** Nothing more came in: back to the first page, nothing to load next. */
    public void reset() {
        page = 0;
        hasNext = false;
    }

    public boolean hasNext() {
        return hasNext;
    }


    /** Whether the page coming in goes after the ones shown (not the first page). */
    public boolean shouldAppend() {
        return page > 0;
    }

    /** An empty page came in: nothing to load next. */
    public void markNoMore() {
        hasNext = false;
    }
}
