/*
 * Turns each ThemeItem into a tile through ThemeTile.bind, which receives convertView for reuse,
 * showing the item's thumbnail URL and a label.
 */
package com.lansavik.module.themes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.baseui.adapter.CommonAdapter;
import com.lansavik.modules.theme.model.ThemeItem;

import java.util.List;

/** The themes of a store list: thumbnail, name and price. */
public class ThemeListAdapter extends CommonAdapter<ThemeItem> {

    public ThemeListAdapter(Context context, List<ThemeItem> themes) {
        super(context, themes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeItem theme = getItem(position);
        // Free themes show the bare name, while others append the price, so "Blue" at 1.99 reads
        // "Blue (1.99)".
        String label = theme.getName() + (theme.isFree() ? "" : " (" + theme.getPrice() + ")");
        return ThemeTile.bind(context, convertView, theme.getThumbUrl(), label);
    }
}
