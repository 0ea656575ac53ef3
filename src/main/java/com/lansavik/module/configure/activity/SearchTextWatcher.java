package com.lansavik.module.configure.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lansavik.module.configure.ConfigLayouts;
import com.lansavik.module.configure.city.CityAdapter;

/** Lists the cities whose name holds the typed text. */
class SearchTextWatcher implements TextWatcher {

    private final CitySelectActivity activity;

    SearchTextWatcher(CitySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.cityAdapter = new CityAdapter(activity, activity, activity.cityDatabase.search(s.toString()),
                ConfigLayouts.item_select_city);
        activity.resultList.setAdapter(activity.cityAdapter);
    }
}
