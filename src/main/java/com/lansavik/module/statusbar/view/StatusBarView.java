/*
 * A horizontal status-bar container that inflates its layout, collects every StatusItem in that
 * tree, and drives them as a group. A theme change is pushed to all items and then replays the
 * entrance, which schedules staggered show and hide tasks for items with status 2. Touching the
 * bar replays the entrance on press and expands the system notification panel on release.
 */
package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lansavik.base.log.Logger;
import com.lansavik.module.statusbar.StatusBarContainer;
import com.lansavik.module.statusbar.StatusBarLayouts;
import com.lansavik.module.statusbar.StatusItem;

import java.lang.reflect.Method;
import java.util.LinkedList;

public class StatusBarView extends LinearLayout implements StatusBarContainer {

    private boolean iconColor;
    private int bgColor;

    /**
     * Returned by viewOf for items that are not Views, so width sums never see a null.
     */
    private View placeholder = new View(getContext());

    int duration = 5000;
    LinkedList<StatusItem> statusViews = new LinkedList<StatusItem>();

    boolean animating;

    public StatusBarView(Context context) {
        super(context);

        bgColor = -100;

        setOrientation(LinearLayout.HORIZONTAL);

        ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(StatusBarLayouts.layout_status_bar, this, true);

        collectStatusViews(group);

        setVerticalGravity(Gravity.CENTER_VERTICAL);

        // With clipping off, items translated above the bar's bounds during slides are drawn
        // instead of cut off.
        setClipChildren(false);
        setClipToPadding(false);

        // setIconColor also calls playEntrance, so the entrance plays as soon as the bar is built.
        setIconColor(true);
        setBgColor(Color.WHITE);
    }

    /**
     * Depth-first walk: a StatusItem is collected without looking into its children, and any other
     * ViewGroup is searched recursively in child order.
     */
    private void collectStatusViews(ViewGroup group) {
        int n = group.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = group.getChildAt(i);
            if (child instanceof StatusItem) {
                statusViews.add((StatusItem) child);
            } else if (child instanceof ViewGroup) {
                collectStatusViews((ViewGroup) child);
            }
        }
    }

    public LinkedList<StatusItem> getStatusViews() {
        return statusViews;
    }

    @Override
    public void setIconColor(boolean iconColor) {
        this.iconColor = iconColor;
        for (StatusItem statusItem : statusViews) {
            statusItem.setTheme(iconColor);
        }
        playEntrance();
    }

    @Override
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        setBackgroundColor(bgColor);
    }


    @Override
    public boolean getIconColor() {
        return iconColor;
    }

    @Override
    public int getBgColor() {
        return bgColor;
    }

    public void playEntrance() {
        // animating is raised here; a touch-down replays the entrance only while it is false.
        animating = true;
        // Only status-2 items get tasks, each 100 ms after the previous. With three such items and
        // duration 5000 they play at 100, 200 and 300 ms, hide at 5100, 5200 and 5300 ms, and the
        // reset runs at 400 + 5000 = 5400 ms.
        long delay = 100;
        int n = statusViews.size();
        for (int i = 0; i < n; i++) {
            StatusItem item = statusViews.get(i);
            if (item.getStatus() == 2) {
                postDelayed(new PlayItemTask(this, item), delay);
                // A duration of 0 or less schedules no hide tasks, though the reset is still
                // posted.
                if (duration > 0) {
                    postDelayed(new HideItemTask(this, item), delay + duration);
                }
                delay += 100;
            }
        }
        postDelayed(new ResetTask(this), delay + duration);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setDuring(int during) {
        this.duration = during;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal LinearLayout pass, the measured widths of all collected items are
        // summed; the remaining width is only logged.
        int usedWidth = 0;
        for (StatusItem statusView : statusViews) {
            usedWidth += viewOf(statusView).getMeasuredWidth();
        }

        int availableWidth = getMeasuredWidth() - usedWidth;

        Logger.primary().debug(availableWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN && !animating) {
                playEntrance();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                expandPanel();
            }

        // Returning true for every event keeps the up event arriving after the down.
        return true;
    }

    @NonNull
    View viewOf(StatusItem statusItem) {
        return (statusItem instanceof View) ? (View) statusItem : placeholder;
    }

    // Expands the system notification panel through the hidden StatusBarManager API
    public void expandPanel() {
        // The service and class are reached by reflection: API levels up to 16 call expand and
        // later ones call expandNotificationsPanel. Any exception is swallowed, so on failure
        // nothing happens.
        int currentapiVersion = Build.VERSION.SDK_INT;
        try {
            Object statusbarService = getContext().getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            if (statusbarService != null) {
                Method expand = null;
                if (currentapiVersion <= 16) {// 4.2以下
                    expand = statusbarManager.getMethod("expand");
                } else {
                    expand = statusbarManager.getMethod("expandNotificationsPanel");
                }
                expand.setAccessible(true);
                expand.invoke(statusbarService);
            }
        } catch (Exception e) {
        }
    }


}
