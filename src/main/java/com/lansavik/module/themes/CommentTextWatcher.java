package com.lansavik.module.themes;

import android.text.Editable;
import android.text.TextWatcher;

/** Clears the "enter a comment" error once something is typed. */
class CommentTextWatcher implements TextWatcher {

    private final CommentThemeFragment fragment;

    CommentTextWatcher(CommentThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().trim().length() > 0) {
            fragment.commentInput.setError(null);
        }
    }
}
