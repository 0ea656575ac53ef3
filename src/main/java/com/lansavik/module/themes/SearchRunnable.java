package com.lansavik.module.themes;

/** Hands the keyword to the search results once they are shown. */
class SearchRunnable implements Runnable {

    private final ThemeSearchActivity activity;
    private final String keyword;

    SearchRunnable(ThemeSearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        activity.searchCallback.onSearchText(keyword);
    }
}
