/*
 * Keeps the web search engines in the order they are added and shows them as a drop-down list
 * under an anchor view. Picking one closes the list and tells the EngineSelectedListener which
 * engine was picked and its position in that order.
 */
package com.lansavik.module.search.view;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/** The search bar's list of web search engines, dropped down under the bar. */
public class SearchBarHelper {

    private final Activity activity;
    private final List<EngineItem> engines = new ArrayList<EngineItem>();
    private EngineSelectedListener listener;

    public SearchBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnEngineSelectedListener(EngineSelectedListener listener) {
        this.listener = listener;
    }

    public void addEngine(String name, String iconUrl, int id) {
        engines.add(new EngineItem(name, iconUrl, id));
    }

    /** Drops the list down under the anchor; nothing while no engine is known. */
    public void showEngines(final View anchor) {
        if (engines.isEmpty())
            return;
        // A new popup is built on every call, so engines added since the last call also appear.
        final ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAnchorView(anchor);
        popup.setAdapter(new ArrayAdapter<EngineItem>(activity, android.R.layout.simple_list_item_1, engines));
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            // The listener is read when an engine is picked; if none is set, picking only closes
            // the list.
            if (listener != null)
                listener.onEngineSelected(anchor, engines.get(position), position);
        });
        popup.show();
    }
}
