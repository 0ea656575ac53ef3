/*
 * After each edit of CitySelectActivity's search box, rebuilds the result list from cityDatabase.
 */
package com.lansavik.module.configure.activity;

import android.text.Editable;

import com.lansavik.baseui.view.TextWatcherAdapter;
import com.lansavik.module.configure.ConfigLayouts;
import com.lansavik.module.configure.city.CityAdapter;

/** Lists the cities whose name holds the typed text. */
class SearchTextWatcher extends TextWatcherAdapter {

    private final CitySelectActivity activity;

    SearchTextWatcher(CitySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A new CityAdapter is built on every change and kept in cityAdapter. search returns an
        // empty list for blank text or a missing city.db, which clears the list.
        activity.cityAdapter = new CityAdapter(activity, activity, activity.cityDatabase.search(s.toString()),
                ConfigLayouts.item_select_city);
        activity.resultList.setAdapter(activity.cityAdapter);
    }
}
