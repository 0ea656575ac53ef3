package com.lansavik.module.search.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Searches the apps and contacts again on every change of the typed key. */
class SearchTextWatcher implements TextWatcher {

    private final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.doSearch(s.toString().trim());
    }
}
