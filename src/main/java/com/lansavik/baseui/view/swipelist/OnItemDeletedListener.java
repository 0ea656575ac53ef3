package com.lansavik.baseui.view.swipelist;

/** Told when a row of a {@link SwipeToDeleteListView} was swiped away. */
public interface OnItemDeletedListener {
    void onItemDeleted(SwipeToDeleteListView view, int position);
}
