package com.lansavik.module.themes;

import android.text.Editable;

import com.lansavik.baseui.view.TextWatcherAdapter;

/** Goes back to the search history when the keyword is cleared. */
class SearchTextWatcher extends TextWatcherAdapter {

    private final ThemeSearchActivity activity;

    SearchTextWatcher(ThemeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0 && activity.resultFragment.isVisible()) {
            activity.resetSearch();
        }
    }
}
