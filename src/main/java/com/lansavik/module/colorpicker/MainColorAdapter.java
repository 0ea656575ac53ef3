/*
 * Binds each preset colour as its item's background and sets the colour's name as the item's
 * content description, so accessibility services can read it.
 */
package com.lansavik.module.colorpicker;

import android.content.Context;
import android.view.View;

import com.lansavik.baseui.adapter.ShareItemAdapter;

import java.util.List;

/** A preset colour as a coloured square. */
class MainColorAdapter extends ShareItemAdapter<ColorItem> {

    MainColorAdapter(ColorPickerActivity activity, Context context, List<ColorItem> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void bindView(View view, ColorItem item, int position) {
        view.setBackgroundColor(item.getColor());
        view.setContentDescription(item.getName());
    }
}
