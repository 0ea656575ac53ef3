/*
 * Shows each language name of LanguageActivity's list as plain text in the row's android:id/text1
 * view.
 */
package com.lansavik.module.configure.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lansavik.baseui.adapter.ShareItemAdapter;

import java.util.List;

/** A language of LanguageActivity's list. */
class LanguageAdapter extends ShareItemAdapter<String> {

    /**
     * The activity argument is not kept; only the context, data and layout id reach
     * ShareItemAdapter.
     */
    LanguageAdapter(LanguageActivity activity, Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void bindView(View view, String item, int position) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(item);
    }
}
