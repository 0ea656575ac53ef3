/*
 * Theme search screen. Before a search, a SearchReFragment created with search type "theme" fills
 * the container and sends picked keywords back through onSearchText; after a search, a
 * ThemeSearchResultFragment shows the results. The Enter key, the search button and history picks
 * all go through cancelLineRequest. It hides the keyboard, saves the trimmed keyword to history,
 * swaps in the result fragment and posts a SearchRunnable. Pressing Back while results are showing
 * clears the box and restores the history fragment instead of leaving.
 */
package com.lansavik.module.themes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.OnSearchKeywordListener;
import com.lansavik.baseui.ui.SearchReFragment;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;

public class ThemeSearchActivity extends BaseWpActivity implements OnSearchKeywordListener {
    SearchReFragment searchFragment;
    ThemeSearchResultFragment resultFragment;
    /**
     * Refers to the same object as resultFragment; cancelLineRequest does nothing while it is
     * null.
     */
    OnSearchKeywordListener searchCallback;
    private EditText searchInput;
    private ImageView searchButton;
    private String searchType = "theme";

    @Override
    protected void initView() {
        setContentView(Layouts.layout_theme_search);
        setTitle(Strings.theme_search);
        resultFragment = new ThemeSearchResultFragment();
        searchCallback = resultFragment;
        searchInput = (EditText) findView(Ids.search_key);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on the key-down event keeps one Enter press from searching twice.
                // Returning true stops the key from reaching the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    cancelLineRequest();
                    return true;
                }
                return false;
            }

        });
        searchButton = (ImageView) findView(Ids.ib_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLineRequest();
            }
        });

        Bundle data = new Bundle();
        data.putString("search_type", searchType);
        searchFragment = (SearchReFragment) Fragment.instantiate(this, SearchReFragment.class.getName(), data);
        searchFragment.setOnSearchKeywordListener(this);

        showFragment(searchFragment);
        SearchTextWatcher searchTextWatcher = new SearchTextWatcher(this);
        searchInput.addTextChangedListener(searchTextWatcher);
    }

    @Override
    public void onSearchText(String keyword) {
        // Places the picked keyword in the box with the cursor at its end. An empty keyword skips
        // setSelection, and cancelLineRequest then ignores it.
        searchInput.setText(keyword);
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setSelection(keyword.length());
        }
        cancelLineRequest();
    }

    final void cancelLineRequest() {
        hideSoftInput(searchInput);
        String strKeyword = searchInput.getText().toString();
        strKeyword = strKeyword.trim();
        // Blank or whitespace-only input stops here, after the keyboard is hidden, so no history
        // is saved and no search starts.
        if (strKeyword.length() <= 0) {
            return;
        }
        if (searchCallback != null) {
            if (searchFragment != null) {
                SearchReFragment.saveSearchHistory(this, strKeyword, searchType);
                showFragment(resultFragment);
                // commit() runs asynchronously, so posting queues the SearchRunnable behind the
                // replace just requested instead of running it at once.
                searchInput.post(new SearchRunnable(this, strKeyword));
            }
        }
    }

    private void showFragment(Fragment f) {
        // Uses replace, so the container holds either the history fragment or the result fragment,
        // never both.
        getSupportFragmentManager().beginTransaction().replace(Ids.layout_container, f).commit();
    }

    /**
     * Builds a new history fragment each time instead of reusing the old one. Its "theme" type
     * matches the default searchType.
     */
    final void resetSearch() {
        Bundle data = new Bundle();
        data.putString("search_type", "theme");
        searchFragment = (SearchReFragment) Fragment.instantiate(this, SearchReFragment.class.getName(), data);
        searchFragment.setOnSearchKeywordListener(this);
        showFragment(searchFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held Back key acts only once. Back is consumed only while
        // results are visible; otherwise it goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Logger.ui().debug("fragment :" + resultFragment.isVisible());
            if (resultFragment.isVisible()) {
                searchInput.setText("");
                resetSearch();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

}
