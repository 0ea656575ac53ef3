/*
 * Lists theme categories fetched from the API and opens the clicked category in
 * CategoryThemesActivity. initView injects the API client, finds the list and loading text,
 * records the current connectivity and registers the fragment as a network observer; onDestroy
 * unregisters it. onReady starts the first load. Request results come back through
 * getResultHandler() to onRequestSuccess or onRequestFailure, which handle only event 2. When the
 * network returns after being lost, onNetworkChanged loads again if no categories are shown.
 */
package com.lansavik.module.themes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.baseui.ui.NetworkObserver;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.theme.model.ThemeCategory;

import java.util.List;

import org.apache.http.Header;

public class ThemeCategoryListFragment0 extends BaseWpFragment implements AdapterView.OnItemClickListener, NetworkObserver {

    private ListView categoryList;
    private TextView loadingText;
    private CategoryAdapter adapter;
    @Inject(name = "api")
    private ApiService apiClient;
    /**
     * Last known connectivity, kept so onNetworkChanged can tell a change from disconnected to
     * connected apart from any other change.
     */
    private boolean connected = true;

    @Override
    public void initView() {
        Injector.inject(this);
        categoryList = (ListView) findView(R.id.category_list);
        loadingText = (TextView) findView(R.id.text_loading);
        categoryList.setOnItemClickListener(this);
        // Sets the starting state for onNetworkChanged; if the fragment starts offline, the first
        // connected callback triggers a load.
        connected = getWpActivity().isConnected(false);
        getWpActivity().registerObserver(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_category_0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWpActivity().unregisterObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onReady(@Nullable Bundle savedInstanceState) {
        super.onReady(savedInstanceState);
        loadCategories();
    }

    private void loadCategories() {
        // Loads only while nothing is listed, so a network callback or repeated onReady does not
        // refetch over a filled list.
        if (adapter == null || adapter.isEmpty()) {
            // If injection left apiClient null, no request is made and the loading text is not
            // touched.
            if (apiClient != null) {
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.global_refreshing);
                // The reply arrives through the fragment's result handler in onRequestSuccess or
                // onRequestFailure.
                apiClient.getThemeApi().getCategories(getResultHandler());
            }
        }
    }

    @Override
    public void onRequestSuccess(int event, int code, Header[] headers, HttpResponse result) {
        switch (event) {
            case 2:
                if (ResponseChecker.isSuccess(result)) {
                    showCategories((List) result.getData());
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int event, int code, Header[] headers, HttpResponse result, Throwable e) {
        switch (event) {
            case 2:
                // A failure replaces the text with an error message only while the list is empty;
                // categories already shown stay.
                if (adapter == null || adapter.isEmpty()) {
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(R.string.global_load_error);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // The adapter exists only after a successful load; before that, clicks are ignored.
            openCategory(adapter.getItem(position));
        }
    }

    private void openCategory(ThemeCategory category) {
        if (category == null) return;
        CategoryThemesActivity.start(getActivity(), category);
    }

    private void showCategories(List<ThemeCategory> data) {
        // A null list leaves the loading text visible and the adapter unchanged.
        if (data == null) return;
        loadingText.setVisibility(View.GONE);
        // The adapter is created once and attached to the list; later loads swap its data instead.
        if (adapter == null) {
            adapter = new CategoryAdapter(getActivity(), data);
            categoryList.setAdapter(adapter);
        } else {
            adapter.setData(data);
        }
    }

    @Override
    public void onNetworkChanged() {
        // reload once the network is back after having been lost
        if (getWpActivity().isConnected(false) && !connected) {
            // Example: the network drops (connected becomes false), then returns; this branch
            // loads and sets connected back to true. Any other change only records the current
            // state.
            loadCategories();
            connected = true;
        } else {
            connected = getWpActivity().isConnected(false);
        }
    }
}
