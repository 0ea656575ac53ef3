/*
 * Returns a new LauncherModule for the key "launcher" and null for any other key, including null.
 */
package com.lansavik.module.launcher.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;

/** Answers "launcher" with the launcher module. */
public class LauncherModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return "launcher".equals(key) ? new LauncherModule() : null;
    }
}
