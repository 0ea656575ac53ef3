/*
 * Keeps a per-search-type keyword history in a private SharedPreferences file and lists it.
 * saveSearchHistory and the fragment both read through loadHistory: each type's keywords are one
 * string under the type's key, joined by newlines, newest first, at most ten. The fragment reads
 * its type from the "search_type" argument when its activity is created, lists that history, and
 * hands a tapped keyword to the listener set with setOnSearchKeywordListener.
 */
package com.lansavik.baseui.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.baseui.view.tint.CellHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recent keywords of one kind of search (argument "search_type"), newest first; a tap on one
 * passes it to the {@link OnSearchKeywordListener}.
 */
public class SearchReFragment extends ListFragment {

    private static final String PREFS = "search_history";
    private static final int MAX_KEYWORDS = 10;

    private OnSearchKeywordListener listener;

    /** Puts the keyword first in the history of this search type. */
    public static void saveSearchHistory(Context context, String keyword, String searchType) {
        List<String> keywords = loadHistory(context, searchType);
        // Removing first and then inserting at 0 moves a keyword that is already saved to the
        // front instead of holding it twice; for example [b, a, c] saving a gives [a, b, c].
        keywords.remove(keyword);
        keywords.add(0, keyword);
        // Trims from the oldest end, so an eleventh keyword drops the last one.
        while (keywords.size() > MAX_KEYWORDS) {
            keywords.remove(keywords.size() - 1);
        }
        prefs(context).edit().putString(searchType, TextUtils.join("\n", keywords)).apply();
    }

    static List<String> loadHistory(Context context, String searchType) {
        String saved = prefs(context).getString(searchType, "");
        List<String> keywords = new ArrayList<String>();
        if (saved.length() > 0) {
            // The split array is copied into an ArrayList because Arrays.asList is fixed-size and
            // saveSearchHistory adds to and removes from the list; an empty saved string gives an
            // empty list.
            keywords.addAll(Arrays.asList(saved.split("\n")));
        }
        return keywords;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setOnSearchKeywordListener(OnSearchKeywordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        String searchType = args != null ? args.getString("search_type") : null;
        List<String> keywords = loadHistory(getActivity(), String.valueOf(searchType));
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, keywords) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(CellHelper.getInstance().getTextColor());
                return view;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (listener != null) {
            listener.onSearchText((String) l.getItemAtPosition(position));
        }
    }
}
