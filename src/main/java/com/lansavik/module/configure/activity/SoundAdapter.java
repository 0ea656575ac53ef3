/*
 * Lists SoundSelectActivity's sounds by name and prefixes a check mark to the row whose position
 * equals the activity's selectedIndex.
 */
package com.lansavik.module.configure.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lansavik.baseui.adapter.ShareItemAdapter;

import java.util.List;

/** A sound by its name, the chosen one marked. */
class SoundAdapter extends ShareItemAdapter<SoundItem> {

    private final SoundSelectActivity activity;

    SoundAdapter(SoundSelectActivity activity, Context context, List<SoundItem> data, int layoutId) {
        super(context, data, layoutId);
        this.activity = activity;
    }

    /**
     * The mark is chosen by position, not by item. SoundClickListener sets selectedIndex and calls
     * notifyDataSetChanged, and each rebind then moves the mark.
     */
    @Override
    protected void bindView(View view, SoundItem item, int position) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(position == activity.selectedIndex ? "✓ " + item.name : item.name);
    }
}
