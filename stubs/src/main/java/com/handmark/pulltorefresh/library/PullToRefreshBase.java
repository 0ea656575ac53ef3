// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library): the
// app uses a fork (with setFootRefreshing) that no registry serves. Same names as the library: the
// wrapped view is pulled down from its top to refresh; a footer shows while the next page loads.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A view that wraps a scrolling view and refreshes it when it is pulled down from its top. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final LinearLayout header;
    private final ProgressBar headerProgress;
    private final TextView headerLabel;
    private final ProgressBar footer;
    private final int touchSlop;
    private final int refreshDistance;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean footRefreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerLabel = new TextView(context);
        header.addView(headerProgress);
        header.addView(headerLabel);
        header.setVisibility(GONE);
        footer = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view is scrolled to its top, so a pull down refreshes. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Whether a refresh or the load of the next page is running. */
    public final boolean isRefreshing() {
        return refreshing || footRefreshing;
    }

    /** Ends the refresh and the load of the next page. */
    public final void onRefreshComplete() {
        refreshing = false;
        setFootRefreshing(false);
        header.setVisibility(GONE);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** Text shown in the header, such as when the list was last refreshed. */
    public void setLastUpdatedLabel(CharSequence label) {
        headerLabel.setText(label);
    }

    /** Shows or hides the footer that tells the next page is loading. */
    public void setFootRefreshing(boolean refreshing) {
        footRefreshing = refreshing;
        footer.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !isRefreshing()
                && event.getY() - downY > touchSlop && isReadyForPull()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return false;
        }
        int distance = (int) Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setVisibility(VISIBLE);
                headerProgress.setVisibility(distance >= refreshDistance ? VISIBLE : INVISIBLE);
                header.setPadding(0, Math.max(0, distance - header.getHeight()), 0, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.setPadding(0, 0, 0, 0);
                if (distance >= refreshDistance && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    headerProgress.setVisibility(VISIBLE);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }

    /** Shows the header as refreshing, as when the list was pulled down. */
    public final void setRefreshing() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        headerProgress.setVisibility(VISIBLE);
    }
}
