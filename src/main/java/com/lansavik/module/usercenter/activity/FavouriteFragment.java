/*
 * Shows the user's favourite themes in a pull-to-refresh grid that loads one page at a time.
 * Injection happens in onCreate, loadData binds the grid and its listeners and starts the helpers,
 * and onReady starts the first load only if nothing is shown yet. Pulling to refresh resets the
 * pager and clears the items; reaching the last item asks for the next page while the pager
 * reports more. Replies with request code 20 drive the loading view state, the adapter and the
 * pager, and the helpers started in loadData are paused in onDestroy.
 */
package com.lansavik.module.usercenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.usercenter.IdRes;
import com.lansavik.module.usercenter.LayoutRes;
import com.lansavik.module.usercenter.adapter.FavouriteAdapter;
import com.lansavik.module.usercenter.util.PreferenceHelper;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.search.model.PagingState;
import com.lansavik.modules.search.model.SearchResult;
import com.lansavik.modules.themes.ThemeManager;
import com.lansavik.modules.theme.model.ThemeItem;
import com.lansavik.modules.ui.helper.ViewHelper;
import com.lansavik.modules.usercenter.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

/**
 * The three listener interfaces are implemented here and registered on the grid in loadData.
 */
public class FavouriteFragment extends BaseWpFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<GridView> {

    /**
     * When injection leaves this null, requestFavourites sends nothing.
     */
    @Inject("api")
    public ApiService apiClient;
    @Inject("themes")
    private ThemeManager themeManager;

    /**
     * This view wraps the grid and switches between the loading, error, empty and data states.
     */
    SimpleViewWithLoadingState loadingView;
    private PullToRefreshGridView gridView;
    /**
     * Created on the first non-empty page, so it is null until then; every check below treats null
     * the same as empty.
     */
    FavouriteAdapter adapter;
    private UserProfile user;

    /**
     * Holds the page to request next and whether more pages exist. It is reset on reload, advanced
     * after each non-empty page and marked finished on an empty page.
     */
    PagingState pager = new PagingState();

    private ArrayList<ViewHelper> helpers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens at creation, so the api and theme fields are already set when the
        // later callbacks use them.
        Injector.inject(this, FavouriteFragment.class);
    }

    @Override
    protected void loadData() {
        loadingView = findViewTyped(IdRes.list);
        // The layout must supply a PullToRefreshGridView as the loading view's data view, or this
        // cast throws.
        gridView = (PullToRefreshGridView) loadingView.getDataView();
        gridView.setOnItemClickListener(this);
        gridView.setOnRefreshListener(this);
        gridView.setOnLastItemVisibleListener(this);

        helpers = new ArrayList<ViewHelper>();
        helpers.add(new FavouriteHelper(this, getWpActivity()));

        // Helpers resumed here are paused in onDestroy; these two calls form a pair.
        resumeHelpers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        pauseHelpers();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_favourite;
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // The pull indicator is ended at once; the reload then resets paging, empties the grid and
        // asks again from the reset page.
        refreshView.onRefreshComplete();

        reloadFavourites();
        requestFavourites(true);
    }

    @Override
    public void onLastItemVisible() {
        // No next-page request is sent while a pull refresh is running or after the pager has been
        // marked as having no more pages.
        if (!gridView.isRefreshing() && pager.hasNext()) {
            gridView.setFootRefreshing(true);

            requestFavourites(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onReady(@Nullable Bundle savedInstanceState) {
        super.onReady(savedInstanceState);

        // Only the first visit, or a visit with an empty grid, fetches data; coming back with
        // items already shown keeps them.
        if (adapter == null || adapter.isEmpty()) {
            loadingView.showLoading();

            reloadFavourites();
            requestFavourites(true);
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int httpStatusCode, Header[] headers,
            HttpResponse response, Throwable throwable) {
        switch (requestCode) {
            case 20:
                // A failed page stops any refresh indicator, but the error view appears only when
                // there is nothing to show, so items already loaded stay visible.
                if (gridView.isRefreshing()) {
                    gridView.onRefreshComplete();
                }

                if (adapter == null || adapter.isEmpty()) {
                    loadingView.showError();
                }
                break;
        }
    }

    @Override
    public void onRequestStart(int requestCode) {
        super.onRequestStart(requestCode);

        // The full loading state is shown only for the favourites request on an empty grid, so
        // next-page loads never hide items already on screen.
        if (requestCode == 20 && (adapter == null ||
                adapter.isEmpty())) {
            loadingView.showLoading();
        }
    }

    /**
     * The pager is reset and the items cleared, but the adapter object is kept, so the next reply
     * goes to its replace or append branch in updateAdapter.
     */
    public void reloadFavourites() {
        pager.reset();
        if (adapter != null) {
            adapter.clear();
        }
    }

    protected void requestFavourites(boolean cleanCache) {
        // The user is read again from preferences and the database on each request; if no profile
        // is found, the activity is closed instead of sending the request.
        String rawId = (String) PreferenceHelper.get(getWpActivity(), "USER_ID", "");
        if (rawId != null && rawId.length() > 0) {
            com.database.orm.dao.DatabaseHelper helper = com.database.orm.DatabaseManager.open(getWpActivity(), "users.db");
            if (helper != null) {
                user = helper.query(rawId, UserProfile.class);
            }
        }

        if (user == null) {
            finishActivity();
            return;
        }

        if(apiClient != null) {
            // The page number comes from the pager, which advances only after a non-empty reply.
            apiClient.getFavouriteApi().requestFavourites(user.getUserId(), getPage(),
                    12, getResultHandler());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // A null item, or a missing theme manager, makes the tap do nothing.
            ThemeItem badge = adapter.getItem(position);
            if (badge != null && themeManager != null) {
                themeManager.openTheme(getWpActivity(), badge);
            }
        }
    }

    /**
     * The first result creates the adapter and attaches it to the grid. After that, append false
     * replaces the items and append true adds to them, so 12 items plus an appended page of 12
     * gives 24.
     */
    private void updateAdapter(List<ThemeItem> themes, boolean append) {
        if (adapter == null) {
            adapter = new FavouriteAdapter(getActivity(), themes);
            gridView.setAdapter(adapter);
        } else if (!append) {
            adapter.replace(themes);
        } else {
            adapter.append(themes);
        }

        // An empty adapter switches the view to the empty state; otherwise the data state set in
        // onRequestSuccess stays.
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

    @Override
    public void onRequestSuccess(int requestCode, int rawJsonResponse, Header[] headers,
        HttpResponse response) {
        switch (requestCode) {
            case 20:
                Logger.getInstance().info("CODE_GET_USER_FAVO_THEME_LIST");
                // The data view is shown first; the empty or error state set below can still
                // override it.
                loadingView.showData();
                if (gridView.isRefreshing()) {
                    gridView.onRefreshComplete();
                }

                if (ResponseChecker.isSuccess(response)) {
                    SearchResult result = (SearchResult) response.getData();
                    Logger.getInstance().info("themes.size()=" + result.getCount());

                    if (!result.isEmpty()) {
                        // shouldAppend is read before nextPage moves the pager, so the choice
                        // reflects the page that just arrived.
                        boolean append = pager.shouldAppend();
                        updateAdapter(result.items, append);
                        pager.nextPage();
                    } else {
                        Logger.getInstance().info("themes.size()=" + result.getCount());
                        updateEmptyState();
                        // An empty page marks the end, which stops the last-item request in onLastItemVisible().
                        pager.markNoMore();
                    }
                } else if (adapter == null || adapter.isEmpty()) {
                    loadingView.showError();
                }
                break;
        }
    }

    public void resumeHelpers() {
        // The size is read once before looping, since the list does not change during the loop.
        for (int i = 0, N = helpers.size(); i < N; i++) {
            helpers.get(i).resume();
        }
    }

    public void pauseHelpers() {
        for (int i = 0, N = helpers.size(); i < N; i++) {
            helpers.get(i).pause();
        }
    }

}
