package com.lansavik.module.themes;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.OnSearchKeywordListener;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.themes.adapter.ThemeListAdapter;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.search.model.PagingState;
import com.lansavik.modules.search.model.SearchResult;
import com.lansavik.modules.theme.model.ThemeItem;

import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class ThemeSearchResultFragment extends BaseWpFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<GridView>, OnSearchKeywordListener {

    private PullToRefreshGridView pullRefreshGrid;
    private SimpleViewWithLoadingState loadingView;
    @Inject(name = "api")
    public ApiService apiService;

    /**
     * getPage() returns its page number. The number is reset to 0 for each new keyword or refresh
     * and advanced once per non-empty response.
     */
    private PagingState pageState = new PagingState();

    private ThemeListAdapter adapter;

    /**
     * Null until the first onSearchText; loadThemes reads its length, so it must be set before a
     * refresh or a page load. It is set back to null after a failure with nothing shown, so
     * retrying the same keyword is not skipped.
     */
    String keyword;

    @Override
    protected int getLayoutId() {
        return Layouts.layout_theme_search_result;
    }

    @Override
    protected void loadData() {
        Injector.inject(this);
        loadingView = (SimpleViewWithLoadingState) findViewTyped(Ids.list);
        loadingView.setEmptyText(getString(Strings.global_search_result_null));
        pullRefreshGrid = (PullToRefreshGridView) loadingView.getDataView();
        pullRefreshGrid.setOnItemClickListener(this);
        pullRefreshGrid.setOnRefreshListener(this);
        pullRefreshGrid.setOnLastItemVisibleListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshView.setRefreshing();
        resetPaging();
        loadThemes(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapter != null) {
            ThemeItem item = adapter.getItem(position);
            if (item != null) {
                View vFocus = getActivity().getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);
                }
                // Opens the online detail page for the tapped result.
                ThemeDetailPageActivity.start(getActivity(), item);
            }
        }
    }

    @Override
    public void onLastItemVisible() {
        // Loads the next page only when no pull-refresh is running and the PagingState has not
        // been marked as having no more pages.
        if (!pullRefreshGrid.isRefreshing()) {
            if (pageState.hasNext()) {
                pullRefreshGrid.setFootRefreshing(true);
                loadThemes(true);
            }
        }
    }

    /**
     * The first response creates the adapter with its data whatever reset says. After that, reset
     * true replaces the items and false appends them.
     */
    private void updateThemes(List<ThemeItem> data, boolean reset) {
        if (adapter == null) {
            adapter = new ThemeListAdapter(getActivity(), data);
            pullRefreshGrid.setAdapter(adapter);
        } else {
            if (!reset) {
                adapter.addItems(data);
            } else {
                adapter.setItems(data);
            }
        }
        refreshEmptyState();
    }

    public void refreshEmptyState() {
        // This only ever switches to the empty view; onRequestSuccess is what switches back to
        // data.
        if (adapter == null || adapter.isEmpty()) {
            loadingView.showEmpty();
        }
    }

    protected void loadThemes(boolean refresh) {
        Logger.main().debug("loadThemesList");
        if (apiService != null) {
            // Requests the current page with 12 items sorted "hot"; an empty keyword sends
            // nothing.
            if (keyword.length() > 0) {
                apiService.getThemeApi().searchThemes(keyword, "hot", getPage(), 12, getResultHandler());
            }
        }
    }

    @Override
    public void onRequestSuccess(int line, int statusCode, Header[] headers, HttpResponse res) {
        switch (line) {
            case 4:
                loadingView.showData();
                if (pullRefreshGrid.isRefreshing()) {
                    pullRefreshGrid.onRefreshComplete();
                }
                if (ResponseChecker.isSuccess(res)) {
                    SearchResult reSearch = (SearchResult) res.getData();
                    if (!reSearch.isEmpty()) {
                        // Page 0 means a new keyword or a refresh, so the results replace the
                        // grid. After two pages getPage() is 2 and new items are appended.
                        boolean isCache = (pageState.getPage() == 0);
                        updateThemes(reSearch.items, isCache);
                        pageState.nextPage();
                    } else {
                        // An empty first page clears results left from the previous keyword before
                        // the empty view shows. markNoMore stops onLastItemVisible from asking for
                        // more.
                        if ((pageState.getPage() == 0) && adapter != null && !adapter.isEmpty()) {
                            adapter.clearItems();
                        }
                        refreshEmptyState();
                        pageState.markNoMore();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int line, int statusCode, Header[] headers, HttpResponse res, Throwable error) {
        switch (line) {
            case 4:
                if (pullRefreshGrid.isRefreshing()) {
                    pullRefreshGrid.onRefreshComplete();
                }
                // The error view appears only when nothing is shown; results from earlier pages
                // stay visible after a later page fails.
                if (adapter == null || adapter.isEmpty()) {
                    loadingView.showError();
                    keyword = null;
                }
                break;
        }
    }

    @Override
    public void onSearchText(String strKeyword) {
        //相同关键字不处理
        if (keyword != null && keyword.equals(strKeyword) && getActivity() != null) {
            return;
        }
        // Resetting to page 0 makes the coming response replace the grid rather than append to it.
        keyword = strKeyword;
        pageState.reset();

        // Searches only when the network check returns true; otherwise the keyword is stored but
        // no request is sent.
        if (popWpNetworkDialogIfNeeded(getString(Strings.global_net_error))) {
            View vFocus = getActivity().getWindow().peekDecorView();
            if (vFocus != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);
            }
            loadingView.showLoading();
            if (apiService != null) {
                Logger.main().debug("strKeyword=" + strKeyword);
                apiService.getThemeApi().searchThemes(keyword, "hot", getPage(), 12, getResultHandler());
            }
        }
    }

    public void resetPaging() {
        pageState.reset();
    }

    public int getPage() {
        return pageState.getPage();
    }
}
