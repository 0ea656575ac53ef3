/*
 * An abstract, paged wallpaper grid with pull-to-refresh and load-more, built on the wp8 base
 * fragment. Subclasses implement loadPage to request page getPage() of category getCategoryId()
 * through getResultHandler(). Replies under request tags 35 and 39 come back through the onRequest
 * callbacks. A successful, non-empty reply either replaces or extends the adapter's list,
 * depending on whether the pager is at page 0, and then advances the pager. For that reason every
 * full reload calls resetPaging before loadPage(true), so the request asks for page 0 and its
 * result replaces what is shown.
 */
package com.lansavik.module.wallpaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.baseui.ui.NetworkObserver;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.module.wallpaper.R;
import com.lansavik.module.wallpaper.activity.PaperDetailActivity;
import com.lansavik.module.wallpaper.adapter.PaperAdapter;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.search.model.PagingState;
import com.lansavik.modules.search.model.SearchResult;
import com.lansavik.modules.paper.model.PaperInfo;
import com.lansavik.modules.theme.model.ThemeCategory;

import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

/**
 * 壁纸列表
 */
public abstract class AbsPaperListFragment extends BaseWpFragment implements AdapterView.OnItemClickListener, OnLastItemVisibleListener, OnRefreshListener<GridView>, NetworkObserver {

    /**
     * Filled by Injector.inject in onCreate; subclasses check it for null before issuing requests.
     */
    @Inject(name = "api")
    public ApiService api;
    private SimpleViewWithLoadingState loadingView;
    private PullToRefreshGridView gridView;
    private PaperAdapter adapter;
    private ThemeCategory category;
    /**
     * Paging cursor shared with subclasses through getPage(); it is advanced after each non-empty
     * successful page, marked as having no more after an empty one, and reset by resetPaging.
     */
    private PagingState pager = new PagingState();
    /**
     * Defaults to 122 unless the "type" argument overrides it; 122 gives two grid columns and any
     * other value three, and the value is passed to the adapter and stamped on clicked items.
     */
    private int paperType = 122;
    /**
     * Last known connectivity, so that onNetworkChanged reloads only on an offline-to-online
     * change.
     */
    private boolean connected = true;
    /**
     * Set only here in onCreate, and used by onRefresh to compute the "last updated" label.
     */
    private long lastUpdateTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any loadPage call, because the subclasses' requests go through
        // api.
        Injector.inject(this, AbsPaperListFragment.class);
        connected = getWpActivity().isConnected(false);
        // Registration here is paired with unregisterObserver in onDestroy.
        getWpActivity().registerObserver(this);
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWpActivity().unregisterObserver(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_paper_list;
    }

    @Override
    protected void loadData() {
        // gridView is the data view wrapped by the loading-state view; onActivityCreated and the
        // request callbacks dereference both fields, so this has to run first.
        loadingView = (SimpleViewWithLoadingState) findViewTyped(R.id.list);
        gridView = (PullToRefreshGridView) loadingView.getDataView();

        gridView.setOnItemClickListener(this);
        gridView.setOnRefreshListener(this);
        gridView.setOnLastItemVisibleListener(this);

        setMenuEnabled(true);
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshView.setRefreshing();
        // The page is reset before the request is issued, so the reply is treated as page 0 and
        // replaces the list instead of being appended.
        resetPaging();
        loadPage(true);

        long cur = System.currentTimeMillis();

        // The label is measured from lastUpdateTime: for example, 150000 ms gives 150000/1000/60 =
        // 2 and the minutes label, while 45000 ms gives 0 minutes and the seconds label with 45.
        int minutes = (int) (cur - lastUpdateTime) / 1000 / 60;

        if (minutes > 0) {
            gridView.setLastUpdatedLabel(getString(R.string.global_minutes_ago, minutes));
        } else {
            gridView.setLastUpdatedLabel(getString(R.string.global_seconds_ago, (int) (cur - lastUpdateTime) / 1000));
        }
    }

    @Override
    public void onLastItemVisible() {
        // More is loaded only when no pull refresh is in flight and the pager still reports a next
        // page, which keeps a refresh reply from mixing with an appended page.
        if (!gridView.isRefreshing()) {
            if (pager.hasNext()) {
                gridView.setFootRefreshing(true);
                loadPage(false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onActivityCreated so that category and paperType are
        // already set when it runs; the column count changes only when a "type" key is present.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("category")) {
                category = (ThemeCategory) args.getSerializable("category");
            }

            if (args.containsKey("type")) {
                paperType = args.getInt("type", 122);
                if (paperType == 122) {
                    gridView.getRefreshableView().setNumColumns(2);
                } else {
                    gridView.getRefreshableView().setNumColumns(3);
                }
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onReady(@Nullable Bundle args) {
        super.onReady(args);

        // A fetch starts only when nothing is displayed yet, so a fragment that already has papers
        // does not reload here.
        if (adapter == null || adapter.isEmpty()) {
            loadingView.showLoading();
            resetPaging();
            loadPage(true);
        }
    }

    /**
     * Implementations issue the request for getPage() in getCategoryId() and pass
     * getResultHandler(), so the reply reaches the onRequest callbacks below.
     */
    protected abstract void loadPage(boolean refresh);

    public ThemeCategory getCategory() {
        return category;
    }

    public int getPaperType() {
        return paperType;
    }

    public long getCategoryId() {
        ThemeCategory c = getCategory();
        // Returns 0 when no "category" argument was supplied.
        return c == null ? 0 : c.getId();
    }

    @Override
    public void onRequestSuccess(int tag, int statusCode, Header[] headers, HttpResponse data) {
        switch (tag) {
            case 35:
            case 39:
                loadingView.showData();
                if (gridView.isRefreshing()) {
                    gridView.onRefreshComplete();
                }

                if (ResponseChecker.isSuccess(data)) {
                    SearchResult result = (SearchResult) data.getData();
                    if (result != null && !result.isEmpty()) {
                        // Page 0 means the result replaces the list: right after resetPaging it
                        // goes to setPapers, and after one successful page the pager is at 1 and
                        // the next result goes to addPapers.
                        boolean isFull = pager.getPage() == 0;
                        showPapers(result.items, isFull);
                        pager.nextPage();
                    } else {
                        // An empty or null result shows the empty state only if nothing is
                        // displayed, and it stops further onLastItemVisible loads.
                        updateEmptyState();
                        pager.markNoMore();
                    }
                } else if (adapter == null || adapter.isEmpty()) {
                    loadingView.showError();
                }
                break;
            default: // do nothing
        }
    }

    @Override
    public void onRequestFailure(int tag, int statusCode, Header[] headers, HttpResponse data, Throwable cause) {
        switch (tag) {
            case 35:
            case 39:
                // On failure the pager is left unchanged, so the same page is requested again next
                // time.
                if (gridView.isRefreshing()) {
                    gridView.onRefreshComplete();
                }
                if (adapter == null || adapter.isEmpty()) {
                    loadingView.showError();
                }
                break;
            default: // do nothing
        }
    }

    @Override
    public void onRequestStart(int tag) {
        super.onRequestStart(tag);
        switch (tag) {
            case 39:
            case 35:
                // The full loading view appears only for a first load; later pages rely on the
                // grid's own indicators.
                if (adapter == null || adapter.isEmpty()) {
                    loadingView.showLoading();
                }
                break;
            default: // do nothing
        }
    }

    public void resetPaging() {
        pager.reset();
    }

    @Override
    public void onNetworkChanged() {
        boolean available = getWpActivity().isConnected(false);
        // Only an offline-to-online change triggers a reload; every other case just records the
        // current state.
        if (available && !connected) {
            loadPage(true);
            connected = true;
        } else {
            connected = available;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            PaperInfo paper = adapter.getItem(position);
            if (paper != null) {
                // The list's paperType is stamped on the item before the detail screen receives
                // it.
                paper.setType(paperType);
                PaperDetailActivity.start(getActivity(), paper);
            }
        }
    }

    private void showPapers(List<PaperInfo> papers, boolean isFull) {
        // The first successful page creates the adapter; later pages append to it or replace its
        // contents according to isFull.
        if (adapter == null) {
            adapter = new PaperAdapter(getActivity(), papers, paperType);
            gridView.setAdapter(adapter);
        } else {
            if (!isFull) {
                adapter.addPapers(papers);
            } else {
                adapter.setPapers(papers);
            }
        }
        updateEmptyState();
    }

    public void updateEmptyState() {
        if (adapter == null || adapter.isEmpty()) {
            loadingView.showEmpty();
        }
    }

    public int getPage() {
        return pager.getPage();
    }
}
