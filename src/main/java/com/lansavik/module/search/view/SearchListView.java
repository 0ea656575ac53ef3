/*
 * A divided list that sends every scroll event to one internal forwarder and keeps the caller's
 * listener aside. It holds an empty view back until an adapter exists, and it queues a loading
 * request on its handler each time an adapter is set. All three constructors share init, which
 * styles the list, installs the forwarder and inflates the footer outside edit mode.
 * ScrollForwarder and LoadingHandler both receive this view, so the package-private fields are the
 * state they can reach.
 */
package com.lansavik.module.search.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansavik.module.search.SearchColors;
import com.lansavik.module.search.SearchLayouts;

/**
 * 搜索列表
 */
public class SearchListView extends ListView {

    private View pendingEmptyView;

    /**
     * Holds the caller's listener, because the list itself only ever has scrollListener
     * registered.
     */
    OnScrollListener userScrollListener;

    private Handler handler = new LoadingHandler(this);

    /**
     * Starts at 0 and is exposed by getLoadingState. Since the field is package-private, other
     * classes in this package can set it.
     */
    int loadingState = 0;

    private OnScrollListener scrollListener;

    EngineSelectedListener loadingListener;

    LinearLayout footerView;


    public SearchListView(Context context) {
        super(context);
        init();
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setDivider(new ColorDrawable(getResources().getColor(SearchColors.gray)));
        setDividerHeight(1);
        // A transparent cache color hint stops the list from painting a solid background behind
        // rows while it scrolls.
        setCacheColorHint(0x00000000);
        setVerticalScrollBarEnabled(true);
        scrollListener = new ScrollForwarder(this);
        // super is called directly because the overridden setOnScrollListener would store the
        // forwarder as the user listener.
        super.setOnScrollListener(scrollListener);
        // The footer inflation is skipped in the layout editor's preview.
        if (!isInEditMode())
            initFooterLoading();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only the stored reference changes; the forwarder is registered again, so a caller's
        // listener never replaces it.
        userScrollListener = listener;
        super.setOnScrollListener(scrollListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The given view is always hidden before the method returns. A null view throws at the
     * visibility call.
     */
    public void setLoadingView(View loadingView) {
        if (loadingView instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) loadingView;
            int c = v.getChildCount();
            for (int i = 0; i < c; i++) {
                View child = v.getChildAt(i);
                if (child instanceof ProgressBar || !(child instanceof TextView)) {
                }
            }
        }
        loadingView.setVisibility(View.GONE);
    }

    private void initFooterLoading() {
        // The footer is inflated with no parent, so its root layout params are not applied and the
        // view is not attached to the list here.
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // footerView创建
        footerView = (LinearLayout) inflater.inflate(
                SearchLayouts.layout_listview_footloading, null);
    }

    public int getLoadingState() {
        return loadingState;
    }


    final void showMessage(String message) {
    }



    public void triggerLoading() {
        // Message 1 goes to LoadingHandler, which was built with this view. The call returns at
        // once, and the loading work runs when the handler takes the message.
        handler.sendEmptyMessage(1);
    }

    public void setLoadingListener(EngineSelectedListener listener) {
        this.loadingListener = listener;
    }

    public void startLoading() {
        triggerLoading();
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Before any adapter exists the view is only stored, and setAdapter applies it once a
        // non-null adapter arrives. Another call before that replaces the stored view.
        if (getAdapter() == null)
            pendingEmptyView = emptyView;
        else
            super.setEmptyView(emptyView);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // This goes back through setEmptyView, which now hands the view to super because
        // getAdapter is non-null.
        if (adapter != null && pendingEmptyView != null)
            setEmptyView(pendingEmptyView);
        // Every adapter change, including a null adapter, queues a loading request.
        startLoading();
    }

}
