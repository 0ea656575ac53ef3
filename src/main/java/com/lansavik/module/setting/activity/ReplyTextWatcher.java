package com.lansavik.module.setting.activity;

import android.text.Editable;
import android.text.TextWatcher;

/** Watches the typed feedback; nothing changes until it is sent. */
class ReplyTextWatcher implements TextWatcher {

    private final FeedbackExFragment fragment;

    ReplyTextWatcher(FeedbackExFragment fragment) {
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
    }
}
