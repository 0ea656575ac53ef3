/*
 * Module lookup for the tools: key "torch" yields a new TorchModuleImpl, which still needs init
 * before use; every other key yields null.
 */
package com.lansavik.module.tools.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.tools.TorchModuleImpl;

/** Answers "torch" with the flashlight. */
public class ToolsModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return "torch".equals(key) ? new TorchModuleImpl() : null;
    }
}
