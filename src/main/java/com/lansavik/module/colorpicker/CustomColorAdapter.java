/*
 * Binds each custom colour, an ARGB int, as its item's background.
 */
package com.lansavik.module.colorpicker;

import android.content.Context;
import android.view.View;

import com.lansavik.baseui.adapter.ShareItemAdapter;

import java.util.List;

/** A custom colour as a coloured square. */
class CustomColorAdapter extends ShareItemAdapter<Integer> {

    CustomColorAdapter(ColorPickerActivity activity, Context context, List<Integer> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void bindView(View view, Integer item, int position) {
        // The Integer is unboxed here, so the list must hold no null.
        view.setBackgroundColor(item);
    }
}
