/*
 * Gives a new ImageEditModule for "imageEdit" and null otherwise, so Injector asks the next
 * provider; Injector keeps the first module made for a key.
 */
package com.lansavik.imageedit.provider;

import android.content.Context;

import com.lansavik.imageedit.ImageEditModule;
import com.lansavik.inject.core.ModuleProvider;

/** The image editor: "imageEdit" comes with its implementation. */
public class ImageEditModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return "imageEdit".equals(key) ? new ImageEditModule() : null;
    }
}
