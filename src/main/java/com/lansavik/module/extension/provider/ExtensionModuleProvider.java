package com.lansavik.module.extension.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;

/** The extension module: it has no module yet. */
public class ExtensionModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return null;
    }
}
