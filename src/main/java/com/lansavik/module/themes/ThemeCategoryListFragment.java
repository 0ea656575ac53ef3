/*
 * Fetches the theme categories from the API and lists them; tapping a row opens
 * CategoryThemesActivity for that category. onReady shows the loading state and requests the list.
 * The callbacks for request code 2 fill or refresh the adapter or show the error view, and a
 * network change to connected reloads while nothing is listed. The fragment registers as a network
 * observer in loadData and unregisters in onDestroy.
 */
package com.lansavik.module.themes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.debug.log.DebugLog;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.baseui.ui.NetworkObserver;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.theme.model.ThemeCategory;

import java.util.List;

import org.apache.http.Header;

import z.hol.loadingstate.view.SimpleAdapterViewWithLoadingState;

/**
 * 分类列表
 */
public class ThemeCategoryListFragment extends BaseWpFragment implements
        AdapterView.OnItemClickListener, NetworkObserver {
    @Inject(value = "api")
    private ApiService themeApi;
    private CategoryAdapter categoryAdapter;
    private ListView listView;
    private SimpleAdapterViewWithLoadingState loadingList;
    /**
     * Last known connection state, taken in loadData before observing starts so the first change
     * is compared with the real state.
     */
    private boolean isConnected = true;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_category;
    }

    @Override
    public void loadData() {
        Injector.inject(this);

        loadingList = (SimpleAdapterViewWithLoadingState) findViewTyped(R.id.list);

        listView = (ListView) loadingList.getDataView();
        listView.setOnItemClickListener(this);

        isConnected = getWpActivity().isConnected(false);
        getWpActivity().registerObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWpActivity().unregisterObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.log("theme ca: onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.log("theme ca: onDetach");
    }

    @Override
    public void onReady(@Nullable Bundle savedInstanceState) {
        loadingList.startLoading();
        loadCategories();
    }

    private void loadCategories() {
        // Requests only while nothing is listed, so a reconnect never refetches a filled list; a
        // null themeApi means no request.
        if ((categoryAdapter == null || categoryAdapter.isEmpty())
                && themeApi != null) {
            themeApi.getThemeApi().loadCategories(getResultHandler());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers,
            HttpResponse response) {
        switch (requestCode) {
            case 2:
                loadingList.stopLoading();
                // The loading state stops first; categories are shown only when ResponseChecker
                // accepts the response.
                boolean check = ResponseChecker.check(response);
                if (check) {
                    showCategories((List<ThemeCategory>) response.getData());
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers,
            HttpResponse response,
            Throwable e) {
        switch (requestCode) {
            case 2:
                // The error view appears only when nothing is listed, so a failed reload keeps the
                // existing rows.
                if (categoryAdapter == null || categoryAdapter.isEmpty()) {
                    loadingList.showError();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (categoryAdapter != null) {
            openCategory(categoryAdapter.getItem(position));
        }
    }

    private void openCategory(ThemeCategory category) {
        if (category != null) {
            CategoryThemesActivity.start(getActivity(), category);
        }
    }

    private void showCategories(List<ThemeCategory> categories) {
        // The first list creates the adapter and attaches it, later lists replace its contents,
        // and a null list changes nothing.
        if (categories != null) {
            if (categoryAdapter == null) {
                categoryAdapter = new CategoryAdapter(getActivity(), categories);
                loadingList.setAdapter(categoryAdapter);
            } else {
                categoryAdapter.setCategories(categories);
            }
        }
    }

    @Override
    public void onNetworkChanged() {
        // Trace: recorded offline and now connected reloads and records true. Any other case,
        // including a change while already recorded as connected, records false, so the next
        // change that finds a connection reloads.
        if (getWpActivity().isConnected(false) && !isConnected) {
            loadCategories();
            isConnected = true;
        } else {
            isConnected = false;
        }
    }
}
