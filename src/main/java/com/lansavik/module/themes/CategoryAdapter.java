/*
 * Lists theme or picture categories as plain text rows reading "name (count)". Rows are built in
 * code rather than inflated from a layout, and recycled rows are reused.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.CommonAdapter;
import com.lansavik.modules.theme.model.ThemeCategory;

import java.util.List;

/** The theme or paper categories: name and number of themes or pictures. */
public class CategoryAdapter extends CommonAdapter<ThemeCategory> {

    public CategoryAdapter(Context context, List<ThemeCategory> categories) {
        super(context, categories);
    }

    public void setData(List<ThemeCategory> categories) {
        setItems(categories);
    }

    /**
     * This does the same as setData; both replace the items through setItems.
     */
    public void setCategories(List<ThemeCategory> categories) {
        setItems(categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the padding and text size it was given on creation, so only its
        // text changes.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // Converts 12 density-independent pixels to pixels; at a density of 2.0 this gives 24.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            // With no unit given, setTextSize takes the value in scaled pixels.
            view.setTextSize(18);
        }
        ThemeCategory category = getItem(position);
        // A category named "Nature" with a count of 12, for example, shows as "Nature (12)".
        view.setText(category.getName() + " (" + category.getCount() + ")");
        return view;
    }
}
