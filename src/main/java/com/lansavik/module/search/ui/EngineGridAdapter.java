/*
 * Fills one grid of the web panel with search sites from a list of EngineEntry, inflating the
 * layout it is given. Clicking a site reads the current key from the activity's search field and
 * opens the site's pattern URL with that key put in place of %s.
 */
package com.lansavik.module.search.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.baseui.ui.WebActivity;
import com.lansavik.module.search.SearchViewIds;
import com.lansavik.modules.engine.model.EngineEntry;

import java.util.List;

/** The sites of one group of the web panel; a site searches the typed key on it. */
class EngineGridAdapter extends BaseAdapter {

    private final Context context;
    private final SearchActivity activity;
    private final List<EngineEntry> engines;
    private final int layout;

    EngineGridAdapter(Context context, SearchActivity activity, List<EngineEntry> engines, int layout) {
        this.context = context;
        this.activity = activity;
        this.engines = engines;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // A null engine list shows as an empty grid instead of failing.
        return engines == null ? 0 : engines.size();
    }

    @Override
    public EngineEntry getItem(int position) {
        return engines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        final EngineEntry engine = engines.get(position);
        ((TextView) convertView.findViewById(SearchViewIds.engine_name)).setText(engine.getName());
        convertView.setOnClickListener(v -> {
            // The key is read when the site is clicked, so the latest text is searched, with
            // leading and trailing spaces removed.
            String key = ((EditText) activity.findViewById(SearchViewIds.search_key)).getText().toString().trim();
            // The key is URI-encoded before it replaces every %s, so with the key "a b" the
            // pattern "?q=%s" becomes "?q=a%20b".
            WebActivity.launchBrowser(activity, engine.getPatternUrl().replace("%s", Uri.encode(key)));
        });
        return convertView;
    }
}
