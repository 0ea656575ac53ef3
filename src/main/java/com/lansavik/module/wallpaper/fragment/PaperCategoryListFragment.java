/*
 * Fetches the wallpaper categories once through the primary paper API and lists them, with
 * loadingText showing progress or error. A tapped category opens CategoryPaperActivity with that
 * category and paperType. The api field is injected in loadData, so a fetch is possible only after
 * the view is set up. Once loaded, the list is not fetched again, except after a connectivity
 * change while it is still empty.
 */
package com.lansavik.module.wallpaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.baseui.ui.NetworkObserver;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.module.themes.CategoryAdapter;
import com.lansavik.module.wallpaper.R;
import com.lansavik.module.wallpaper.activity.CategoryPaperActivity;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.theme.model.ThemeCategory;

import java.util.List;

import org.apache.http.Header;

/**
 * 壁纸分类列表
 */
public class PaperCategoryListFragment extends BaseWpFragment
		implements AdapterView.OnItemClickListener,  NetworkObserver {

	/**
	 * The category list and the status text share the layout; loadingText is hidden once
	 * categories arrive.
	 */
	private ListView listView;
	private CategoryAdapter adapter;
	private TextView loadingText;

	@Inject(name = "api")
	private ApiService api;

	/**
	 * Stays 0 when no "type" argument is present, and is passed unchanged to the category screen.
	 */
	private int paperType;
    /**
     * Last known connectivity, used by onNetworkChanged to reload only on an offline-to-online
     * change.
     */
    private boolean connected = true;

	@Override
	public void loadData() {
		// Injection and observer registration happen here rather than in onCreate; the observer is
		// removed in onDestroy.
		Injector.inject(this);
		loadingText = (TextView) findViewTyped(R.id.text_loading);
		listView = (ListView) findViewTyped(R.id.category_list);
		listView.setOnItemClickListener(this);
        connected = getWpActivity().isConnected(false);
        getWpActivity().registerObserver(this);
        setMenuEnabled(false);
	}

    @Override
    protected int getLayoutId() {
        return R.layout.layout_paper_category;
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
	public void onReady(@Nullable Bundle args) {
		// The first fetch is started when the base fragment reports it is ready.
		loadCategories();
	}

    private void loadCategories() {
        // This guard turns repeated calls from onReady and onNetworkChanged into no-ops once
        // categories are shown, and skips the fetch if injection left api null.
        if (adapter == null || adapter.isEmpty()) {
            if (api != null) {
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.global_refreshing);
                api.getPrimaryPaperApi().loadCategories(getResultHandler());
            }
        }
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("type")) {
				// The key is present here, so 122 applies only if the stored value is not an int.
				paperType = bundle.getInt("type", 122);
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRequestSuccess(int tag, int statusCode, Header[] headers, HttpResponse data) {
		switch (tag) {
			case 34:
				// A successful reply is shown even if it replaces existing categories; a failed
				// check shows the error text only when nothing is listed.
				if (ResponseChecker.isSuccess(data)) {
					showCategories((List<ThemeCategory>) data.getData());
				} else if (adapter == null || adapter.isEmpty()) {
					loadingText.setText(R.string.global_load_error);
				}
				break;
			default: // do nothing
		}
	}

	@Override
	public void onRequestFailure(int tag, int statusCode, Header[] headers, HttpResponse data,
								 Throwable cause) {
		switch (tag) {
			case 34:
				// The status view is made visible again because showCategories may have hidden it.
				if (adapter == null || adapter.isEmpty()) {
					loadingText.setVisibility(View.VISIBLE);
					loadingText.setText(R.string.global_load_error);
				}
				break;
			default: // do nothing
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks before the first successful load are ignored.
		if (adapter != null) {
			openCategory(adapter.getItem(position));
		}
	}

	private void openCategory(ThemeCategory category) {
		if (category != null) {
			CategoryPaperActivity.start(getActivity(), category, paperType);
		}
	}

	private void showCategories(List<ThemeCategory> categories) {
		// A null list leaves the status text as it was, so the user still sees "refreshing" or the
		// error.
		if (categories != null) {
			loadingText.setVisibility(View.GONE);

			if (adapter == null) {
				adapter = new CategoryAdapter(getActivity(), categories);
				listView.setAdapter(adapter);
			} else {
				adapter.setCategories(categories);
			}
		}
	}

	@Override
	public void onNetworkChanged() {
		boolean available = getWpActivity().isConnected(false);
		// Reloading on reconnection calls loadCategories, which does nothing when categories are
		// already listed.
		if (available && !connected) {
			loadCategories();
			connected = true;
		} else {
			connected = available;
		}
	}
}
