/*
 * Shows the feedback conversation as a list, one row per FeedbackItem. Each row is aligned right
 * for the user's messages and left for the others, with a formatted time above the text.
 */
package com.lansavik.module.setting.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.module.setting.SettingIds;
import com.lansavik.module.setting.SettingLayouts;
import com.lansavik.module.setting.model.FeedbackItem;

import java.util.List;

/** The feedback conversation: the user's messages on the right, the others on the left. */
public class FeedbackAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is kept as given, so later changes to it show only after the adapter is told the
     * data changed.
     */
    private final List<FeedbackItem> items;

    public FeedbackAdapter(Context context, List<FeedbackItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FeedbackItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position stands in as its id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field is set again below, so nothing from its
        // old item remains.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(SettingLayouts.item_feedback, parent, false);
        // The item layout's root must be a LinearLayout, because the cast that follows fails
        // otherwise.
        FeedbackItem item = items.get(position);
        ((LinearLayout) convertView).setGravity(item.isUser ? Gravity.RIGHT : Gravity.LEFT);
        ((TextView) convertView.findViewById(SettingIds.feedback_time))
                .setText(DateFormat.format("yyyy-MM-dd kk:mm", item.time));
        ((TextView) convertView.findViewById(SettingIds.feedback_text)).setText(item.content);
        // The time is item.time read as milliseconds since the epoch and shown in year-month-day,
        // hour and minute form.
        return convertView;
    }
}
