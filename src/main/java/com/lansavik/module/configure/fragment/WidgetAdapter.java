/*
 * Adapter for the widget grids. For each WidgetItem it fills the views it looks up by android.R
 * ids, so the layout passed as layoutId must hold icon, title and summary views.
 */
package com.lansavik.module.configure.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.module.configure.bean.WidgetItem;

import java.util.List;

/** Shows a widget of WidgetManagerActivity's pages: icon, name, size (launcher widgets). */
class WidgetAdapter extends ShareItemAdapter<WidgetItem> {

    WidgetAdapter(Object owner, Context context, List<WidgetItem> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void bindView(View view, WidgetItem item, int position) {
        // A loaded drawable, which both loaders set, is used first; otherwise the item's icon
        // resource id is used.
        ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
        if (item.getIcon() != null) {
            icon.setImageDrawable(item.getIcon());
        } else {
            icon.setImageResource(item.getIconRes());
        }
        ((TextView) view.findViewById(android.R.id.title)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.summary)).setText(item.getSpan());
    }
}
