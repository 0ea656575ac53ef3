package com.lansavik.module.setting.activity;

import com.lansavik.baseui.view.TextWatcherAdapter;

/** Watches the typed feedback; nothing changes until it is sent. */
class ReplyTextWatcher extends TextWatcherAdapter {

    ReplyTextWatcher(FeedbackExFragment fragment) {
    }
}
