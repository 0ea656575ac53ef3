package com.lansavik.module.themes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.baseui.adapter.CommonAdapter;
import com.lansavik.module.themes.adapter.ThemeTile;

import java.io.File;
import java.util.List;

/** The local themes by file path; position 0 (no path) is the built-in theme. */
class ThemeAdapter extends CommonAdapter<String> {

    ThemeAdapter(Context context, List<String> paths) {
        super(context, paths);
    }

    String getPath(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String path = getPath(position);
        if (path == null) {
            return ThemeTile.bind(context, convertView, "file:///android_asset/pic/pic_default.jpg",
                    context.getString(R.string.theme_default));
        }
        String name = new File(path).getName();
        // The label drops the extension, so "/x/Blue.anall" gives "Blue"; LoadTask's paths all end
        // in ".anall", so a dot is always found for them.
        return ThemeTile.bind(context, convertView, ThemeLocalDetailFragment.buildThemeUri(path, "screen_thumb"),
                name.substring(0, name.lastIndexOf('.')));
    }
}
