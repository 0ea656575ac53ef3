/*
 * Module provider for the injector. provide builds a new ConfigureModule on every call with the
 * key "configure" and returns null for any other key.
 */
package com.lansavik.module.configure.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.configure.ConfigureModule;

/** Answers "configure" with the settings of the launcher. */
public class ConfigureModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return "configure".equals(key) ? new ConfigureModule() : null;
    }
}
