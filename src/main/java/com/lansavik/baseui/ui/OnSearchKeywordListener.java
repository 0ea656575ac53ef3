package com.lansavik.baseui.ui;

/** Hears the keyword chosen in a {@link SearchReFragment}. */
public interface OnSearchKeywordListener {

    void onSearchText(String keyword);
}
