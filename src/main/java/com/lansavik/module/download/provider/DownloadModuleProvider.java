/*
 * A module provider that builds a new download module for the key "download" and returns null for
 * any other key.
 */
package com.lansavik.module.download.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.download.DownloadModule;

/** Answers "download" with the download module. */
public class DownloadModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        // A fresh module is made on each matching call.
        return "download".equals(key) ? new DownloadModule(context) : null;
    }
}
