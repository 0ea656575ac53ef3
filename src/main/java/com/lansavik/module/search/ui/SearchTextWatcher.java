package com.lansavik.module.search.ui;

import android.text.Editable;

import com.lansavik.baseui.view.TextWatcherAdapter;

/** Searches the apps and contacts again on every change of the typed key. */
class SearchTextWatcher extends TextWatcherAdapter {

    private final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.doSearch(s.toString().trim());
    }
}
