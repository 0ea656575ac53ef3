/*
 * Clears the comment box's error once the text holds more than whitespace.
 */
package com.lansavik.module.themes;

import android.text.Editable;

import com.lansavik.baseui.view.TextWatcherAdapter;

/** Clears the "enter a comment" error once something is typed. */
class CommentTextWatcher extends TextWatcherAdapter {

    private final CommentThemeFragment fragment;

    CommentTextWatcher(CommentThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text keeps the error; the error is cleared but never set here.
        if (s.toString().trim().length() > 0) {
            fragment.commentInput.setError(null);
        }
    }
}
