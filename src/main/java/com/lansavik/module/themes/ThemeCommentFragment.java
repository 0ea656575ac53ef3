/*
 * Shows the comment list and rating distribution for a theme passed in the arguments under
 * "detail", and finishes the activity when that theme is missing. onCreate injects the API client
 * and registers a local broadcast receiver that onDestroy unregisters; sendUpdate posts a comment
 * to that receiver from elsewhere. onReady sends two requests, and the result callbacks split on
 * event numbers: 10 fills the rating box, 11 drives the comment list and its loading, error and
 * data states.
 */
package com.lansavik.module.themes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.wp8.WpRatingBox;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.search.model.SearchResult;
import com.lansavik.modules.theme.model.ThemeComment;
import com.lansavik.modules.theme.model.ThemeItem;
import com.lansavik.module.themes.adapter.CommentAdapter;

import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleAdapterViewWithLoadingState;

public class ThemeCommentFragment extends BaseWpFragment {

    private WpRatingBox ratingBox;
    private SimpleAdapterViewWithLoadingState commentList;
    private ListView listView;
    private CommentAdapter commentAdapter;
    @Inject(name = "api")
    private ApiService apiClient;

    private ThemeItem theme;
    /**
     * Built with this fragment so it can act on it; it stays registered from onCreate to
     * onDestroy.
     */
    private BroadcastReceiver updateReceiver = new CommentUpdateReceiver(this);

    /**
     * The action string must match the IntentFilter used in onCreate, or the broadcast reaches no
     * receiver here.
     */
    public static void sendUpdate(Context context, ThemeComment comment) {
        Intent intent = new Intent("com.lansavik.module.themes.UPDATE_COMMENT_LIST");
        intent.putExtra("comment", comment);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onReady, which needs apiClient for both requests.
        Injector.inject(this);
        // Registered on the activity's LocalBroadcastManager, so only broadcasts sent inside this
        // app arrive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("com.lansavik.module.themes.UPDATE_COMMENT_LIST"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_comment_list;
    }

    @Override
    protected void initView() {
        ratingBox = (WpRatingBox) findView(R.id.rating_box);
        commentList = (SimpleAdapterViewWithLoadingState) findView(R.id.comment_list);
        // The ListView sits inside the loading-state wrapper; the wrapper switches between
        // loading, error and data.
        listView = (ListView) commentList.getDataView();
    }

    @Override
    public void onReady(@Nullable Bundle savedInstanceState) {
        // A missing key and a null value both log and close the activity, so theme is non-null
        // whenever loading runs.
        Bundle args = getArguments();
        if (args != null && args.containsKey("detail")) {
            ThemeItem theme = (ThemeItem) args.getSerializable("detail");
            if (theme == null) {
                Logger.getInstance().log("theme is null");
                finishActivity();
            } else {
                this.theme = theme;
                // Shows loading before the requests go out so the empty list is never shown as the
                // result.
                commentList.showLoading();
                loadComments(true);
                loadRatingInfo();
            }

        } else {
            Logger.getInstance().log("theme empty");
            finishActivity();
        }
    }

    @Override
    public void onRequestSuccess(int event, int code, Header[] headers, HttpResponse result) {
        switch (event) {
            case 10:
                if (ResponseChecker.isSuccess(result)) {
                    showRatingDistribution((int[])result.getData());
                }
                break;
            case 11:
                // Switches to the data view before the success check, so an unsuccessful reply
                // still leaves loading.
                commentList.showData();
                if (ResponseChecker.isSuccess(result)) {
                    SearchResult result1 = (SearchResult)result.getData();
                    // reset is true, so a successful reply replaces any comments already listed
                    // rather than appending.
                    showComments(result1.items, true);
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int event, int code, Header[] headers, HttpResponse result, Throwable e) {
        switch (event) {
            case 11:
                // The error state appears only while there are no comments; a failed reload keeps
                // the shown list.
                if (commentAdapter == null || commentAdapter.isEmpty()) {
                    commentList.showError();
                }
                break;
        }
    }

    @Override
    public void onRequestStart(int event) {
        switch (event) {
            case 11:
                // A reload over a filled list keeps the comments visible instead of going back to
                // loading.
                if (commentAdapter == null || commentAdapter.isEmpty()) {
                    commentList.showLoading();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    private void loadComments(boolean reset) {
        if (apiClient != null) {
            // The page comes from getPage(), which always returns the first page (pages count from 0).
            apiClient.getThemeApi().getComments(theme.getId(), getPage(), getResultHandler());
        }
    }

    final void loadRatingInfo() {
        if (apiClient != null) {
            // Needs both the theme id and type; results come back as event 10.
            apiClient.getThemeApi().getRatingInfo(theme.getId(), theme.getType(), getResultHandler());
        }
    }

    private int getPage() {
        return 0;
    }

    private void showRatingDistribution(int[] data) {
        if (data == null) return;
        // Data with fewer than five entries is ignored; entries after the fifth are never read.
        if (data.length >= 5) {
            // the rating box takes the five counts in reverse order
            int[] scores = new int[5];
            for (int i=0; i<scores.length; i++) {
                // Example: data {3, 8, 1, 0, 6, 9} gives scores {6, 0, 1, 8, 3}.
                scores[i] = data[4 - i];
            }
            ratingBox.setData(scores);
        }
    }

    private void showComments(List<ThemeComment> data, boolean reset) {
        if (data == null) return;
        // The first list creates the adapter and attaches it to the wrapper; later lists replace
        // or append, depending on reset.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(getActivity(), data);
            commentList.setAdapter(commentAdapter);
        } else {
            if (reset)
                commentAdapter.setData(data);
            else
                commentAdapter.appendData(data);
        }
    }
}
