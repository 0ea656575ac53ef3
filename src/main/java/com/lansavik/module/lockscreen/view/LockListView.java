/*
 * Shows the current notifications as a swipe-to-delete list placed in the lock layout as an
 * element host. While attached to a window it listens on a local broadcast and reloads from
 * NotificationManager each time the broadcast arrives. On attach it registers the receiver and
 * loads at once, and on detach it unregisters. Tapping an item fires the notification's pending
 * intent and broadcasts an unlock action. Swiping an item away removes it from both the manager
 * and the adapter.
 */
package com.lansavik.module.lockscreen.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.view.swipelist.OnItemDeletedListener;
import com.lansavik.baseui.view.swipelist.SwipeToDeleteListView;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.lockscreen.bean.NotificationInfo;
import com.lansavik.module.lockscreen.bean.element.IElement;
import com.lansavik.module.lockscreen.bean.element.LockElement;
import com.lansavik.module.lockscreen.bean.element.NotificationAdapter;
import com.lansavik.module.lockscreen.notification.NotificationManager;

import java.util.List;

/**
 * 通知列表显示控件容器
 */
public class LockListView extends SwipeToDeleteListView implements
        AdapterView.OnItemClickListener, OnItemDeletedListener,
        ElementHost {

    /**
     * Set only by create; stays null for instances inflated any other way.
     */
    private LockElement element;
    /**
     * Read by NotificationReceiver so broadcasts are ignored while the view is detached.
     */
    boolean attached;
    private NotificationReceiver receiver;

    /**
     * Inflates without attaching to parent, so the caller adds the view and supplies its layout
     * params.
     */
    public static LockListView create(Context context, LockElement element, ViewGroup parent) {
        LockListView view = (LockListView) LayoutInflater.from(context).
                inflate(R.layout.view_notification_list, parent, false);
        view.element = element;
        return view;
    }

    public LockListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCacheColorHint(0);
        receiver = new NotificationReceiver(this);
        setOnItemClickListener(this);
        setOnItemDeletedListener(this);
        Logger.get().trace();
    }

    @Override
    public IElement getElement() {
        return element;
    }

    @Override
    public LockLayoutParams getLockLayoutParams() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Null until the view sits in a layout that assigned LockLayoutParams.
        return lp instanceof LockLayoutParams ? (LockLayoutParams) lp : null;
    }

    @Override
    public View getView() {
        return this;
    }

    public void reloadNotifications() {
        loadNotifications(getContext());
    }

    @Override
    public void requestRefresh() {
        reloadNotifications();
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.get().trace();
        super.onAttachedToWindow();
        // 注册通知改变接收器
        IntentFilter filter = new IntentFilter("com.lansavik.module.lockscreen.NOTIFICATION_CHANGE");
        // Registered before the first load so a change broadcast after this point triggers another
        // reload.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                filter);
        // 重载通知数据
        requestRefresh();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.get().trace();
        // Cleared before unregistering so a broadcast that is already being delivered does not
        // reload a detached list.
        attached = false;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object o = getAdapter().getItem(position);
        Logger.get().debug(o);
        if (o instanceof NotificationInfo) {
            PendingIntent pendingIntent = ((NotificationInfo) o)
                    .getPendingIntent();
            try {
                Context context = getContext();
                // Starts the notification's target as a new task; a cancelled pending intent
                // throws and lands in the catch below.
                context.startIntentSender(pendingIntent.getIntentSender(), null,
                        Intent.FLAG_ACTIVITY_NEW_TASK,
                        Intent.FLAG_ACTIVITY_NEW_TASK, 0);
                // Sent only after the intent was started without an exception.
                Intent intent = new Intent("com.lansavik.module.lockscreen.ACTION_UNLOCK");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } catch (Exception e) {
                Logger.get().error(e);
            }
        }
    }

    @Override
    public void onItemDeleted(SwipeToDeleteListView view, int position) {
        // Any other adapter type leaves the swipe without effect.
        if(getAdapter() instanceof NotificationAdapter) {
            NotificationAdapter adapter = ((NotificationAdapter) getAdapter());
            NotificationInfo info = adapter.getNotification(position);
            // Removed from the manager first, so a reload triggered meanwhile does not bring the
            // item back.
            NotificationManager.getInstance(getContext()).removeNotification(info);
            adapter.removeItem(position);
        }
    }

    void loadNotifications(Context context) {
        List<NotificationInfo> list = NotificationManager
                .getInstance(context).getNotifications();
        Logger.get().debug(list.size());
        // The list is hidden while empty, but an adapter is set in both cases, so a later
        // non-empty reload only needs to show the view.
        if (list.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        setAdapter(new NotificationAdapter(getContext(), list));
    }

}
