package com.lansavik.modules.theme.model;

import com.lansavik.modules.data.model.JsonEntityAdapter;

/** Reads and writes {@link ThemeItem}s (see {@link JsonEntityAdapter}). */
public class ThemeItemAdapter extends JsonEntityAdapter<ThemeItem> {

    public ThemeItemAdapter() {
        super(ThemeItem.class);
    }
}
