/*
 * Backs a list view with a private copy of the notifications. It inflates or recycles one row per
 * item and fills the row's title and text views. Removing an item updates the list at once.
 */
package com.lansavik.module.lockscreen.bean.element;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.module.lockscreen.LockscreenIds;
import com.lansavik.module.lockscreen.LockscreenLayouts;
import com.lansavik.module.lockscreen.bean.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

/** Rows of the lock screen's notification list: title and text. */
public class NotificationAdapter extends BaseAdapter {

    private final Context context;
    private final List<NotificationInfo> list;

    public NotificationAdapter(Context context, List<NotificationInfo> list) {
        this.context = context;
        // Copied, so later changes to the caller's list do not reach this adapter.
        this.list = new ArrayList<NotificationInfo>(list);
    }

    public NotificationInfo getNotification(int position) {
        return list.get(position);
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so the ids of later rows shift down by one after
        // removeItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both text views are always reset below, so no stale
        // text remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(LockscreenLayouts.lock_notification_item, parent, false);
        NotificationInfo info = list.get(position);
        ((TextView) view.findViewById(LockscreenIds.lock_notification_title)).setText(info.getTitle());
        ((TextView) view.findViewById(LockscreenIds.lock_notification_text)).setText(info.getText());
        return view;
    }
}
