/*
 * Fills each share grid cell with its ShareItem's title and count, written into two TextViews
 * found by id.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.module.usercenter.IdRes;

import java.util.List;

/** The counts of the user's shared themes, each with its title. */
class ShareGridAdapter extends ShareItemAdapter<ShareItem> {

    ShareGridAdapter(ShareFragment fragment, Context context, List<ShareItem> items, int layoutId) {
        super(context, items, layoutId);
    }

    /**
     * The count goes through String.valueOf because setText with an int would look it up as a
     * string resource id.
     */
    @Override
    protected void bindView(View view, ShareItem item, int position) {
        ((TextView) view.findViewById(IdRes.share_item_title)).setText(item.title);
        ((TextView) view.findViewById(IdRes.share_item_count)).setText(String.valueOf(item.count));
    }
}
