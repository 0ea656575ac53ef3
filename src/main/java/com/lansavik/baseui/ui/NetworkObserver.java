package com.lansavik.baseui.ui;

/** Hears connectivity changes while registered with {@link BaseActivity#registerObserver}. */
public interface NetworkObserver {

    void onNetworkChanged();
}
