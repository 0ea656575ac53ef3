/*
 * Lets the user pick an icon either from a common icon list or by keyword search, swapping
 * fragments in one container and tagging each with its page key. `pageState` records which page is
 * current; the back key steps it down and `showPageForState` rebuilds that page. `performSearch`
 * stores the trimmed keyword, resets paging, asks for page 0 and shows a fresh
 * `ResultIconFragment`. Replies with id 46 are fed into that fragment, found by its tag.
 * `onLastItemVisible` then requests further pages for `lastQuery`, with `pagingState` and
 * `firstPagePending` telling a first page from later ones.
 */
package com.lansavik.module.launcher.celledit;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solrano.home.R;
import com.lansavik.base.log.AppLog;
import com.lansavik.baseui.ui.OnSearchKeywordListener;
import com.lansavik.baseui.ui.SearchReFragment;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.OnEventDispatchListener;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.search.model.PagingState;
import com.lansavik.modules.search.model.SearchResult;

import org.apache.http.Header;

public class CustomIconSelectActivity extends BaseWpActivity implements
		PullToRefreshBase.OnLastItemVisibleListener, OnSearchKeywordListener,
		OnEventDispatchListener {

	/**
	 * Rebuilt each time the search-prepare page is shown; the activity registers itself so a
	 * keyword chosen there comes back through `onSearchText`.
	 */
	SearchReFragment searchFragment;
	// EditText
	EditText searchInput;
	// ImageView
	private ImageView searchButton;

	@Inject(name = "api")
	private ApiService apiClient;
	/**
	 * Ranges over the `PAGE_STATE_*` values, 0 to 2; the back key decrements it, and -1 means
	 * leaving the normal page.
	 */
	int pageState = PAGE_STATE_NORMAL;
	/**
	 * The keyword whose results are showing; later pages reuse it rather than whatever the input
	 * now holds.
	 */
	String lastQuery;
	private PagingState pagingState = new PagingState();
	/**
	 * True from `performSearch` until the next reply with id 46, so that reply is handled as page
	 * one (header replaced, list cleared when empty).
	 */
	private boolean firstPagePending;

	private static final int PAGE_STATE_NORMAL = 0;
	private static final int PAGE_STATE_SEARCH_PREPARE = 1;
	private static final int PAGE_STATE_SEARCH_SUCCESS = 2;

	/**
	 * These keys become fragment tags through `String.valueOf`, so `findFragmentByTag` with the
	 * same key finds the fragment placed by `replaceFragment`.
	 */
	private static final int PAGE_KEY_NROMAL = 0;
	private static final int PAGE_KEY_SEARCH_PREPARE = 1;
	private static final int PAGE_KEY_SEARCH_SUCCESS = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.layout_icon_select);
		setTitle(R.string.launcher_select_icon);

		// Fills `apiClient`; it may stay null, so each request below is guarded.
		Injector.inject(this);

		searchButton = (ImageView) findView(R.id.ib_search);
		searchButton.setOnClickListener(new SearchButtonClickListener(this));

		searchInput = (EditText) findView(R.id.search_key);
		searchInput.setOnFocusChangeListener(new SearchFocusListener(this));

		searchInput.setOnKeyListener(new SearchKeyListener(this));
		searchInput = (EditText) findView(R.id.search_key);

		searchInput.setOnFocusChangeListener(new SearchFocusStateListener(this));

		SearchTextWatcher textChange = new SearchTextWatcher(this);
		searchInput.addTextChangedListener(textChange);

		// Starts on the common page, matching the initial `pageState` of `PAGE_STATE_NORMAL`.
		showFragment(CommonIconFragment.class, PAGE_KEY_NROMAL);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A repeat count of 0 means a held back key acts once, not on every repeat.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Example: from `SEARCH_SUCCESS` (2) back gives `SEARCH_PREPARE` (1) and the search
			// page is rebuilt; from `NORMAL` (0) it gives -1, taking the branch below.
			pageState--;
			if (pageState < PAGE_STATE_NORMAL) {
				CommonIconFragment commonIconFragment = (CommonIconFragment) getSupportFragmentManager()
						.findFragmentByTag(String.valueOf(PAGE_KEY_NROMAL));
				if (commonIconFragment != null
						&& commonIconFragment.getItemCount() > 0) {
					// The common fragment steps back itself while it holds items; only with none
					// does the activity close.
					commonIconFragment.popBack();
				} else {
					finish();
				}
			} else {
				// Clears the keyword and focus before the earlier page is shown.
				searchInput.setText("");
				searchInput.clearFocus();
				showPageForState();
			}
			// Returning true keeps the base class from handling this back press as well.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onRequestFailure(int id, int statusCode, Header[] responseHeaders, HttpResponse responseBody,
			Throwable error) {
		if (id == 46) {
			getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onRequestSuccess(int id, int statusCode, Header[] responseHeaders, HttpResponse response) {
		switch (id) {
		case 46: {
			if (ResponseChecker.isSuccess(response)) {
				// ResultFragment
				ResultIconFragment resultFragment = (ResultIconFragment) getSupportFragmentManager()
						.findFragmentByTag(
								String.valueOf(PAGE_KEY_SEARCH_SUCCESS));
				SearchResult rsList = (SearchResult) response.getData();
				if (resultFragment == null) {
					AppLog.error().printError("fragment == null");
					break;
				}
				// Read and cleared only after the result fragment is found, so exactly one reply
				// is treated as page one.
				boolean firstPage = firstPagePending;
				firstPagePending = false;
				// The header counts only the items in this reply; an empty later page leaves it as it is.
				if (firstPage || !rsList.isEmpty()) {
					resultFragment.setHeader(getString(
							R.string.launcher_icon_search_result,
							rsList.items.size()));
				}

				if (!rsList.isEmpty()) {
					AppLog.debug().print("!themes.isDataEmpty()");
					// A reply `state` of 1 tells the fragment more pages exist.
					boolean hasMore = rsList.state == 1;
					resultFragment.addItems(rsList.items, hasMore);
					// The page advances only when items arrived, so the next scroll to the end
					// asks for the following page.
					pagingState.nextPage();
				} else {
					AppLog.debug().print("themes.isDataEmpty()");
					// An empty first page empties the list; an empty later page appends nothing
					// but passes `hasMore` false.
					if (firstPage) {
						resultFragment.clear();
					} else {
						resultFragment.addItems(java.util.Collections.<com.lansavik.modules.launcher.model.IconItem>emptyList(), false);
					}
					pagingState.reset();
				}
				AppLog.debug().print("icons=" + rsList.getCount());
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Every call instantiates a new fragment for the state, so content of the replaced fragment is
	 * not carried over.
	 */
	final void showPageForState() {
		switch (pageState) {
		case PAGE_STATE_NORMAL: {
			AppLog.debug().print("PAGE_STATE_NORMAL");
			showFragment(CommonIconFragment.class, PAGE_KEY_NROMAL);
		}
			break;
		case PAGE_STATE_SEARCH_PREPARE: {
			AppLog.debug().print("PAGE_STATE_SEARCH_PREPARE");
			Bundle args = new Bundle();
			args.putString("search_type", "icon");
			searchFragment = (SearchReFragment) Fragment.instantiate(this,
					SearchReFragment.class.getName(), args);
			searchFragment.setOnSearchKeywordListener(this);
			replaceFragment(searchFragment, PAGE_KEY_SEARCH_PREPARE);
		}
			break;
		case PAGE_STATE_SEARCH_SUCCESS: {
			AppLog.debug().print("PAGE_STATE_SEARCH_SUCCESS");
			showFragment(ResultIconFragment.class, PAGE_KEY_SEARCH_SUCCESS);
		}
			break;
		default:
			break;
		}
	}

	private void showFragment(Class fragmentCls, int key) {
		Fragment fragment = Fragment.instantiate(this, fragmentCls.getName());
		replaceFragment(fragment, key);
	}

	/**
	 * Replaces without adding to the back stack. `commit` schedules the transaction; posting
	 * `FragmentChangedRunnable` on the input runs it after this call returns.
	 */
	private void replaceFragment(Fragment fragment, int key) {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, fragment,
						String.valueOf(key))
				.commit();
		searchInput.post(new FragmentChangedRunnable(this));

	}

	final void performSearch() {
		// `peekDecorView` may be null, and hiding the keyboard needs that view's window token.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		if (!popNetworkDialogIfNeeded(R.string.global_net_error))
			return;

		searchInput.clearFocus();

		String keyword = searchInput.getText().toString().trim();
		// Example: with results for "cat" showing, submitting "cat" again sends nothing; "dog", or
		// "cat" from another page, starts a new search.
		boolean keywordChanged = true;
		if (pageState == PAGE_STATE_SEARCH_SUCCESS
				&& keyword.equals(lastQuery)) {
			keywordChanged = false;
		}
		// A keyword empty after trimming does nothing at all.
		if (keyword.length() > 0 && keywordChanged) {// 不能为空字符串
			lastQuery = keyword;
			// Paging is reset and the flag set before the request, so its reply is handled as page
			// one.
			pagingState.reset();
			firstPagePending = true;
			AppLog.debug().print("onBtnSearch");
			if (apiClient != null) {
				apiClient.getIconApi().searchIcons(keyword, "hot", 0, getResultHandler());// 固定第一页
			}
			// The result page is shown even when `apiClient` is null and no request went out.
			pageState = PAGE_STATE_SEARCH_SUCCESS;
			showFragment(ResultIconFragment.class, PAGE_KEY_SEARCH_SUCCESS);
			SearchReFragment.saveSearchHistory(this, keyword, "icon");
		}
	}

	@Override
	public void onEvent(int key, int value) {
		Message msg = Message.obtain();
		msg.arg1 = key;
		msg.arg2 = value;
		AppLog.debug().print("dispatchEvent");
	}

	@Override
	public void onSearchText(String key) {
		searchInput.setText(key);
		searchInput.setSelection(key.length());
		performSearch();
	}

	// Loads the next page of search results when the last item becomes visible
	@Override
	public void onLastItemVisible() {
		// Only asks while `pagingState` reports a next page; the page number comes from
		// `pagingState`, advanced in `onRequestSuccess`.
		if (pagingState.hasNext()) {// 未加载全
			AppLog.debug().print("onBtnSearch");
			if (apiClient != null) {
				apiClient.getIconApi().searchIcons(lastQuery, "hot", pagingState.getPage(),
						getResultHandler());
			}
		}
	}
}
