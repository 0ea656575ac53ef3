/*
 * Binds each CityInfo's name into a row's text1 view; SearchTextWatcher builds one of these for
 * every search result list.
 */
package com.lansavik.module.configure.city;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.modules.config.model.CityInfo;

import java.util.List;

/** A city by its name, in a line with a TextView android:id/text1. */
public class CityAdapter extends ShareItemAdapter<CityInfo> {

    /**
     * The owner is not stored; only the context, data and layout id go to ShareItemAdapter.
     */
    public CityAdapter(Object owner, Context context, List<CityInfo> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void bindView(View view, CityInfo item, int position) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
    }
}
