/*
 * Binds each favourite theme's name and thumbnail; clear, replace and append change the adapter's
 * data list and then redraw it.
 */
package com.lansavik.module.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.module.usercenter.IdRes;
import com.lansavik.module.usercenter.LayoutRes;
import com.lansavik.modules.theme.model.ThemeItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/** The favourite themes: each its picture and name. */
public class FavouriteAdapter extends ShareItemAdapter<ThemeItem> {

    public FavouriteAdapter(Context context, List<ThemeItem> themes) {
        // A new ArrayList is passed, so the caller's list object is not the one handed to the base
        // class.
        super(context, new ArrayList<ThemeItem>(themes), LayoutRes.usercenter_item_favourite);
    }

    @Override
    protected void bindView(View view, ThemeItem theme, int position) {
        ((TextView) view.findViewById(IdRes.favourite_name)).setText(theme.getName());
        ImageView thumb = (ImageView) view.findViewById(IdRes.favourite_thumb);
        if (!TextUtils.isEmpty(theme.getThumbUrl())) {
            Picasso.with(context).load(theme.getThumbUrl()).into(thumb);
        } else {
            // Without a URL, any pending load into this recycled view is cancelled and its picture
            // cleared, so another theme's thumbnail cannot show up late.
            Picasso.with(context).cancelRequest(thumb);
            thumb.setImageDrawable(null);
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void replace(List<ThemeItem> themes) {
        // append then adds the new themes and notifies once.
        data.clear();
        append(themes);
    }

    public void append(List<ThemeItem> themes) {
        data.addAll(themes);
        notifyDataSetChanged();
    }
}
