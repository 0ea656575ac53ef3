/*
 * Adapts a caller-owned list for a BaseAdapter, inflating rows from one layout and passing each
 * row with its item to the subclass's bindView. The list is held, not copied, so the caller's
 * later edits change what the adapter reads. setData swaps the list and refreshes the views.
 */
package com.lansavik.baseui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over items of one type, each shown in a view inflated from one layout. */
public abstract class ShareItemAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected List<T> data;
    protected final int layoutId;

    public ShareItemAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    /** Shows the item in its (reused or new) view. */
    protected abstract void bindView(View view, T item, int position);

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so bindView must set every part it shows. Inflating
        // with the parent but false takes the parent's layout params without attaching the row.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false);
        bindView(view, getItem(position), position);
        return view;
    }
}
