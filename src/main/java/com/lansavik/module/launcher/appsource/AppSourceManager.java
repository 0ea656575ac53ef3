package com.lansavik.module.launcher.appsource;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app sources of cell icons, read from the asset app_sources.json: an object from icon path to
 * a list of {"name", "url"}. Without the asset no cell has a source.
 */
public class AppSourceManager {

    private static AppSourceManager instance;

    private final Map<String, List<AppSource>> sources;

    private AppSourceManager(Context context) {
        Map<String, List<AppSource>> map = null;
        try {
            Reader reader = new InputStreamReader(context.getAssets().open("app_sources.json"), "UTF-8");
            try {
                map = new Gson().fromJson(reader, new TypeToken<Map<String, List<AppSource>>>() {
                }.getType());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // no sources bundled
        }
        sources = map != null ? map : new HashMap<String, List<AppSource>>();
    }

    public static synchronized AppSourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppSourceManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public List<AppSource> findByKey(String key) {
        List<AppSource> list = sources.get(key);
        return list != null ? list : Collections.<AppSource>emptyList();
    }
}
