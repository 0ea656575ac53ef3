package com.lansavik.module.configure.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lansavik.modules.config.model.CityInfo;

/** A tapped city (of the common ones or of the search results) is the answer: "CITY". */
class CityGridClickListener implements AdapterView.OnItemClickListener {

    private final CitySelectActivity activity;

    CityGridClickListener(CitySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.returnCity((CityInfo) parent.getItemAtPosition(position));
        activity.finish();
    }
}
