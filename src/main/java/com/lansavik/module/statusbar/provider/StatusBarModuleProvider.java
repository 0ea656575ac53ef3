/*
 * Builds a new DefaultStatusBarLayoutHelper for the key "StatusBar", and returns null for any
 * other key, including other letter cases.
 */
package com.lansavik.module.statusbar.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.statusbar.impl.DefaultStatusBarLayoutHelper;

/** Answers "StatusBar" with the status bar helper. */
public class StatusBarModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        // The comparison is case-sensitive, so "statusbar" gets null.
        return "StatusBar".equals(key) ? new DefaultStatusBarLayoutHelper() : null;
    }
}
