/*
 * Builds or reuses a theme grid tile and fills it: a new tile is a vertical LinearLayout with a
 * centre-cropped ImageView at child 0 and a centred single-line TextView at child 1. The label is
 * set directly, and the picture is loaded through ThemeImageHandler's Picasso instance with
 * pic_default as its placeholder.
 */
package com.lansavik.module.themes.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.module.themes.R;

/** The tile of a theme grid: a picture over a label. */
public class ThemeTile {

    /** Shows the picture of imageUri and the label in convertView, or in a new tile. */
    public static View bind(Context context, View convertView, String imageUri, CharSequence label) {
        // A recycled convertView must be a tile built by this method, because the fill-in below
        // reads its children by index 0 and 1 and casts them.
        LinearLayout tile = (LinearLayout) convertView;
        if (tile == null) {
            // density converts dp to pixels: on a density of 2.0 the 140 dp image row below
            // becomes 280 px tall.
            float dp = context.getResources().getDisplayMetrics().density;
            tile = new LinearLayout(context);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (140 * dp)));
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            tile.addView(text);
        }
        ((TextView) tile.getChildAt(1)).setText(label);
        ImageView image = (ImageView) tile.getChildAt(0);
        // With no uri, any pending load for this recycled ImageView is cancelled first, so a late
        // result from an earlier binding cannot replace the default picture.
        if (imageUri == null) {
            ThemeImageHandler.picasso(context).cancelRequest(image);
            image.setImageResource(R.drawable.pic_default);
        } else {
            ThemeImageHandler.picasso(context).load(imageUri).placeholder(R.drawable.pic_default).into(image);
        }
        return tile;
    }
}
