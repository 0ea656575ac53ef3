package com.lansavik.baseui.view.wp8;

import android.view.ViewGroup;

/** A page {@link WpViewPagerAdapterWrapper} kept instead of destroying it. */
class PendingItem {

    final ViewGroup container;
    final int position;
    final Object item;

    PendingItem(ViewGroup container, int position, Object item) {
        this.container = container;
        this.position = position;
        this.item = item;
    }
}
