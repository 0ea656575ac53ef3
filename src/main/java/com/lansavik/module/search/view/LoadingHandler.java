package com.lansavik.module.search.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1: when the list's last row shows (the rows don't fill it), its loading listener is told
 * as when scrolling stops, so more rows come.
 */
class LoadingHandler extends Handler {

    private final SearchListView list;

    LoadingHandler(SearchListView list) {
        super(Looper.getMainLooper());
        this.list = list;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && list.loadingListener != null
                && list.getCount() > 0 && list.getLastVisiblePosition() >= list.getCount() - 1) {
            list.loadingState = 1;
            list.loadingListener.onScrollStateChanged(list, 0);
            list.loadingState = 0;
        }
    }
}
