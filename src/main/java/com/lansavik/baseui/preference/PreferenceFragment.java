package com.lansavik.baseui.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lansavik.baseui.ui.wp8.BaseWpFragment;

import java.util.ArrayList;

/**
 * A WP page of settings lines built from XML resources (res/xml) of preference views
 * (NormalPreference, CompoundSwitcher...), one under the other in a scrolling column.
 */
public abstract class PreferenceFragment extends BaseWpFragment {

    private final ArrayList<Integer> preferences = new ArrayList<Integer>();
    private LinearLayout column;

    /** Adds the lines of the XML resource to the page. */
    public void addPreferences(int xmlId) {
        preferences.add(xmlId);
        if (column != null) {
            inflate(LayoutInflater.from(getActivity()), xmlId);
        }
    }

    private void inflate(LayoutInflater inflater, int xmlId) {
        inflater.inflate(xmlId, column, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        for (int xmlId : preferences) {
            inflate(inflater, xmlId);
        }
        return scroll;
    }
}
