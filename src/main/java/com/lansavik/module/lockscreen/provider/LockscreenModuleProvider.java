/*
 * Module provider that builds a new lock screen module for the key "lockscreen" on every call and
 * returns null for any other key.
 */
package com.lansavik.module.lockscreen.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.lockscreen.LockscreenModule;

/** Answers "lockscreen" with the lock screen module. */
public class LockscreenModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return "lockscreen".equals(key) ? new LockscreenModule(context) : null;
    }
}
