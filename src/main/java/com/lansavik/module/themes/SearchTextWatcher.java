package com.lansavik.module.themes;

import android.text.Editable;
import android.text.TextWatcher;

/** Goes back to the search history when the keyword is cleared. */
class SearchTextWatcher implements TextWatcher {

    private final ThemeSearchActivity activity;

    SearchTextWatcher(ThemeSearchActivity activity) {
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
        if (s.length() == 0 && activity.resultFragment.isVisible()) {
            activity.resetSearch();
        }
    }
}
