package com.lansavik.module.addon.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;

/** The add-on module: it has no module yet. */
public class AddonModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return null;
    }
}
