package com.lansavik.module.themes.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lansavik.modules.theme.model.ThemeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The store themes downloaded to the device, by the path of their file (kept in the preferences
 * "theme_repository"), so that a local theme file opens the store page it came from.
 */
public class ThemeRepository {

    private static final Gson GSON = new Gson();

    private final SharedPreferences prefs;

    public ThemeRepository(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("theme_repository", Context.MODE_PRIVATE);
    }

    /** Remembers the store theme whose file is at path. */
    public void put(String path, ThemeItem theme) {
        prefs.edit().putString(path, GSON.toJson(theme)).apply();
    }

    public boolean contains(String path) {
        return prefs.contains(path);
    }

    public ThemeItem find(String path) {
        String json = prefs.getString(path, null);
        return json == null ? null : GSON.fromJson(json, ThemeItem.class);
    }

    public List<ThemeItem> getAll() {
        List<ThemeItem> all = new ArrayList<ThemeItem>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            all.add(GSON.fromJson((String) e.getValue(), ThemeItem.class));
        }
        return all;
    }
}
