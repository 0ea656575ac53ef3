package com.lansavik.module.themes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.baseui.adapter.CommonAdapter;

import java.util.List;

/** The screenshots of a theme, by URI (http, file, asset or theme://). */
public class LocalThemeAdapter extends CommonAdapter<String> {

    public LocalThemeAdapter(Context context, List<String> uris) {
        super(context, uris);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ThemeTile.bind(context, convertView, getItem(position), null);
    }
}
