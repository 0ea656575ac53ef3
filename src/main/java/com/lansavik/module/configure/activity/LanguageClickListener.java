/*
 * On a tap, stores the row position under config key 101, returns the row's text as the language
 * extra and finishes LanguageActivity.
 */
package com.lansavik.module.configure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Stores the tapped language (key 101, its index in language_list) and answers its name as "language". */
class LanguageClickListener implements AdapterView.OnItemClickListener {

    private final LanguageActivity activity;

    LanguageClickListener(LanguageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a configManager the index is not stored, but the result is still set and the
        // screen still closes.
        if (activity.configManager != null) {
            activity.configManager.put(activity, 101, position);
        }
        // String.valueOf turns a null item into the text "null" instead of throwing.
        activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra("language", String.valueOf(parent.getItemAtPosition(position))));
        activity.finish();
    }
}
