/*
 * Gives a new ColorPickerModuleImpl for "ColorPicker" and null otherwise; Injector keeps the first
 * module made for a key.
 */
package com.lansavik.module.colorpicker.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.colorpicker.ColorPickerModuleImpl;

/** Answers "ColorPicker" with the colour picker. */
public class ColorPickerModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return "ColorPicker".equals(key) ? new ColorPickerModuleImpl() : null;
    }
}
