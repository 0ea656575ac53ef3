/*
 * Binds each LoginTypeItem to its grid cell by setting the item's icon resource and its background
 * colour.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lansavik.baseui.adapter.ShareItemAdapter;

import java.util.List;

/** The login types as icons on their colour. */
class LoginTypeAdapter extends ShareItemAdapter<LoginTypeItem> {

    LoginTypeAdapter(Context context, LoginActivity activity, List<LoginTypeItem> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    protected void bindView(View view, LoginTypeItem item, int position) {
        // The root of the item layout must be an ImageView, because the whole item view is cast to
        // one.
        ImageView image = (ImageView) view;
        image.setImageResource(item.imageRes);
        image.setBackgroundColor(item.color);
    }
}
