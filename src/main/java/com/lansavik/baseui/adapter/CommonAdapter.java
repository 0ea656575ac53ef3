/*
 * Holds items for a BaseAdapter and leaves getView to subclasses. The constructor, setItems and
 * addItems copy references from the given collection into a private list, so later edits to the
 * caller's collection are not seen. Each change through setItems, addItems or clearItems notifies
 * the attached views.
 */
package com.lansavik.baseui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list adapter over a list of items; subclasses make the views. */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> items = new ArrayList<T>();

    public CommonAdapter(Context context, Collection<? extends T> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position gives null instead of throwing; with 3 items, position 3 or -1
        // returns null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id shifts when items are added before it.
        return position;
    }

    /** Replaces the items. */
    public void setItems(Collection<? extends T> newItems) {
        items.clear();
        addItems(newItems);
    }

    /** Appends the items. */
    public void addItems(Collection<? extends T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
