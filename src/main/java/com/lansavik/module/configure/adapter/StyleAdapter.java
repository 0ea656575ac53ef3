/*
 * Adapter for lock screen style rows. It holds its own ArrayList copy of the data, so appendData
 * can grow it without touching the caller's list.
 */
package com.lansavik.module.configure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.model.StyleInfo;
import com.lansavik.module.configure.util.ZipImages;

import java.util.ArrayList;
import java.util.List;

/** A lock screen style: its thumbnail (read from its package) and its name. */
public class StyleAdapter extends ShareItemAdapter<StyleInfo> {

    /**
     * Copying into a new ArrayList also lets appendData call addAll when the caller passed a
     * fixed-size or unmodifiable list.
     */
    public StyleAdapter(Context context, List<StyleInfo> data) {
        super(context, new ArrayList<StyleInfo>(data), R.layout.item_widget);
    }

    @Override
    public void setData(List<StyleInfo> data) {
        // Replacement data is copied the same way, so later appends never change the list the
        // caller handed in.
        super.setData(new ArrayList<StyleInfo>(data));
    }

    /**
     * Adds the next batch at the end and redraws; for example, 20 shown styles plus 10 more give
     * 30 rows.
     */
    public void appendData(List<StyleInfo> more) {
        this.data.addAll(more);
        notifyDataSetChanged();
    }

    /**
     * Each bind loads the thumbnail from the style's package through ZipImages.load again.
     */
    @Override
    protected void bindView(View view, StyleInfo item, int position) {
        ((ImageView) view.findViewById(android.R.id.icon)).setImageBitmap(ZipImages.load(context, item.getThumbUrl()));
        ((TextView) view.findViewById(android.R.id.title)).setText(item.getTitle());
    }
}
