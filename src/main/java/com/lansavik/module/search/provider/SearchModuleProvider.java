package com.lansavik.module.search.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;

/** The search module: it has no module yet. */
public class SearchModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return null;
    }
}
