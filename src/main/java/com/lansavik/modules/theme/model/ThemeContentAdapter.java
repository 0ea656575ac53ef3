package com.lansavik.modules.theme.model;

import com.lansavik.modules.data.model.JsonEntityAdapter;

/** Reads and writes {@link ThemeContent}s (see {@link JsonEntityAdapter}). */
public class ThemeContentAdapter extends JsonEntityAdapter<ThemeContent> {

    public ThemeContentAdapter() {
        super(ThemeContent.class);
    }
}
