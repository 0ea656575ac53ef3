/*
 * A base fragment for a paged grid of themes, with pull-to-refresh, load-more at the bottom, and
 * loading, empty and error states. Subclasses implement loadPage to send the request, and the
 * results come back through onRequestStart, onRequestSuccess and onRequestFailure for request code
 * 3, which fill the adapter and advance the shared PagingState. The category comes from the
 * fragment arguments under "category". Connectivity is watched from onCreate to onDestroy, and the
 * list reloads on reconnect when it shows the empty or error state.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.NetworkObserver;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.themes.adapter.ThemeListAdapter;
import com.lansavik.module.themes.apply.ThemeApplier;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.download.DownloadNavigator;
import com.lansavik.modules.search.model.PagingState;
import com.lansavik.modules.search.model.SearchResult;
import com.lansavik.modules.theme.model.ThemeCategory;
import com.lansavik.modules.theme.model.ThemeItem;

import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.LoadState;
import z.hol.loadingstate.ReloadingListener;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

/**
 * 主题列表
 */
public abstract class AbsThemeListFragment extends BaseWpFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<GridView>, NetworkObserver, ReloadingListener {

    @Inject(value = "api")
    public ApiService apiService;
    @Inject(value = "download")
    private DownloadNavigator downloadHelper;
    @Inject(value = "configure")
    private ConfigManager settingsNavigator;

    private SimpleViewWithLoadingState loadingView;
    private PullToRefreshGridView gridView;
    private ThemeListAdapter adapter;
    private ThemeCategory category;

    /**
     * Page counter shared by the request callbacks: at page 0 the next result replaces the list,
     * and at later pages it is appended.
     */
    private PagingState paging = new PagingState();
    /**
     * Last known connectivity, so onNetworkChanged reacts only to a switch from offline to online.
     */
    private boolean connected = true;

    /**
     * Time of the previous refresh, starting at onCreate, used to build the last-updated label.
     */
    private long lastUpdateTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this, AbsThemeListFragment.class);

        connected = getWpActivity().isConnected(false);

        getWpActivity().registerObserver(this);

        setMenuEnabled(true);


        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWpActivity().unregisterObserver(this);
    }

    @Override
    protected void loadData() {
        // onReady and the request callbacks use loadingView and gridView, so this binding must run
        // before them.
        loadingView = (SimpleViewWithLoadingState) findViewTyped(ThemesIds.list);
        loadingView.setReloadingListener(this);

        gridView = (PullToRefreshGridView) loadingView.getDataView();
        gridView.setOnItemClickListener(this);
        gridView.setOnRefreshListener(this);
        gridView.setOnLastItemVisibleListener(this);
    }


    @Override
    protected int getLayoutId() {
        return ThemesLayouts.layout_theme_list;
    }

    @Override
    public void onReloadClick() {
        reload();
    }

    @Override
    public void reload() {
        loadPage(true);
    }

    // Pull to refresh: reload from the first page and update the "last updated" label
    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshView.setRefreshing();
        // Paging is reset before loading, so the result arrives as page 0 and replaces the list
        // instead of appending.
        resetPaging();
        loadPage(true);
        long now = System.currentTimeMillis();
        // The label shows minutes once at least one has passed since the last refresh, otherwise
        // seconds; for example 150000 ms gives 2 for the minutes string, while 45000 ms gives 0
        // minutes and so 45 for the seconds string.
        int minutes = (int) (now - lastUpdateTime) / 1000 / 60;
        if (minutes > 0) {
            gridView.setLastUpdatedLabel(getString(ThemesStrings.global_minutes_ago, minutes));
        } else {
            gridView.setLastUpdatedLabel(getString(ThemesStrings.global_seconds_ago, (int) (now - lastUpdateTime) / 1000));
        }

        // The clock is reset only here, so the label measures the time between pulls.
        lastUpdateTime = now;

    }

    // Last item visible: load the next page if there is more to load
    @Override
    public void onLastItemVisible() {
        // Skipped while a pull refresh runs or when paging reports no next page, so the two loads
        // never overlap and the end of the list is not requested again.
        if (!gridView.isRefreshing()
                && paging.hasNext()) {
            gridView.setFootRefreshing(true);
            loadPage(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("category")) {
            // Read before the superclass call, so the category is set before anything that call
            // triggers; without the key it stays null.
            category = (ThemeCategory) bundle.getSerializable("category");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onReady(@Nullable Bundle savedInstanceState) {
        super.onReady(savedInstanceState);
        // Loads only when nothing is shown yet, so returning to a filled list does not fetch
        // again.
        if (adapter == null || adapter.isEmpty()) {
            loadingView.showLoading();
            resetPaging();
            loadPage(true);
        }
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ThemesMenus.menu_theme_list, menu);
        super.onCreateMenu(menu, inflater);
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        // The store entry is made visible only when the hosting activity is a
        // CategoryThemesActivity.
        if (CategoryThemesActivity.class.isInstance(getWpActivity())) {
            menu.findItem(ThemesIds.menu_theme_store).setVisible(true);
        }
        return super.onPrepareMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem itemId) {
        final int id = itemId.getItemId();
        if (id == ThemesIds.menu_search) {
            startActivity(new Intent(getWpActivity(), ThemeSearchActivity.class));
        } else if (id == ThemesIds.menu_download_manager) {
            downloadHelper.openManager(getActivity());
        } else if (id == ThemesIds.menu_setting) {
            settingsNavigator.openSettings((Context) getActivity(), 0);
        } else if (id == ThemesIds.menu_theme_store) {   // 切换到主题商店
            Intent intent = new ThemeApplier().createIntent((Context) getActivity());
            intent.putExtra("currentPage", 2);
            // CLEAR_TOP closes activities above the target if it is already in the task, rather
            // than stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onMenuItemSelected(itemId);
    }

    protected abstract void loadPage(boolean reset);

    public ThemeCategory getCategory() {
        return category;
    }

    public long getCategoryId() {
        ThemeCategory category = getCategory();

        // Without a category the id is 0.
        return category == null ? 0 : category.getId();
    }

    @Override
    public void onRequestSuccess(int statusCode, int errCode, Header[] headers, HttpResponse response) {
        // Only request code 3 is handled; other codes have no effect.
        switch (statusCode) {
            case 3:
                loadingView.showData();
                if (gridView.isRefreshing()) gridView.onRefreshComplete();
                // A response that fails the check ends the refresh and leaves the list and paging
                // unchanged; with nothing on screen it shows the error view.
                if (ResponseChecker.isSuccess(response)) {
                    SearchResult themes = (SearchResult) response.getData();
                    if (!themes.isEmpty()) {
                        Logger.secondary().debug("!themes.isDataEmpty()");
                        // The page 0 check happens before nextPage, so the first response sets the
                        // items and moves to page 1, and each later load-more appends.
                        applyThemes(themes.items, paging.getPage() == 0);
                        paging.nextPage();
                    } else {
                        Logger.secondary().debug("themes.isDataEmpty()");
                        // An empty page ends paging; the empty view appears only if the list is
                        // still empty.
                        updateEmptyState();
                        paging.markNoMore();
                    }
                } else if (adapter == null || adapter.isEmpty()) {
                    loadingView.showError();
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int statusCode, int errCode, Header[] headers, HttpResponse response, Throwable throwable) {
        switch (statusCode) {
            case 3:
                Logger.secondary().debug("error Net.CODE_THEME_LIST");
                if (gridView.isRefreshing()) gridView.onRefreshComplete();
                if (adapter == null || adapter.isEmpty()) {
                    loadingView.showError();
                }
                break;
        }
    }

    @Override
    public void onRequestStart(int statusCode) {
        super.onRequestStart(statusCode);
        switch (statusCode) {
            case 3:
                // The full loading view is shown only over an empty list, so existing items stay
                // visible during load-more and refresh.
                if (adapter == null || adapter.isEmpty()) {
                    loadingView.showLoading();
                }
                break;
        }
    }

    public void resetPaging() {
        paging.reset();
    }

    @Override
    public void onNetworkChanged() {
        // Acts only on the offline-to-online switch, and reloads only if the list shows the empty
        // or error state; every other event just records the current connectivity.
        if (getWpActivity().isConnected(false) && !connected) {
            Logger.secondary().debug("onNetWorkChange");
            LoadState state = loadingView.getState();
            if (state == LoadState.EMPTY
                    || state == LoadState.ERROR) {
                loadPage(true);
            }
            connected = true;
        } else {
            connected = getWpActivity().isConnected(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            ThemeItem item = adapter.getItem(position);
            if (item != null) {
                openThemeDetail(item);
            }
        }
    }

    public void openThemeDetail(ThemeItem item) {
        ThemeDetailPageActivity.start(getActivity(), item);
    }

    private void applyThemes(List<ThemeItem> themes, boolean clearAndAdd) {
        // The first batch creates and attaches the adapter whatever clearAndAdd is.
        if (adapter == null) {
            adapter = new ThemeListAdapter(getActivity(), themes);
            gridView.setAdapter(adapter);
        } else if (!clearAndAdd) {
            adapter.addItems(themes);
        } else {
            adapter.setItems(themes);
        }
        updateEmptyState();
    }

    public void updateEmptyState() {
        // Only switches to the empty view; a filled list leaves the current state as it is.
        if (adapter == null || adapter.isEmpty()) {
            loadingView.showEmpty();
        }
    }

    public int getPage() {
        return paging.getPage();
    }
}
