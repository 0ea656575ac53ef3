package com.lansavik.module.colorpicker;

import android.content.Context;
import android.content.Intent;

import com.lansavik.modules.colorpicker.ColorPickerModule;

/** The colour picker module. */
public class ColorPickerModuleImpl implements ColorPickerModule {

    /** Opens {@code ColorPickerActivity}. */
    @Override
    public Intent getPickIntent(Context context, boolean haveAlpha) {
        return new Intent(context, ColorPickerActivity.class).putExtra("option_have_alpha", haveAlpha);
    }

    /** The picker screen's name of the colour (one list of names for both). */
    @Override
    public String getColorName(Context context, int color) {
        return ColorPickerActivity.getColorName(context, color);
    }

    @Override
    public String getTips(Context context, int color) {
        return getColorName(context, color);
    }
}
