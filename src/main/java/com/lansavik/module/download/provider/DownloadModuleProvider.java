package com.lansavik.module.download.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;

/** The download module: "download" comes with its implementation. */
public class DownloadModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return null;
    }
}
