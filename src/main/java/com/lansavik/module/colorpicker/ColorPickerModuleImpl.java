package com.lansavik.module.colorpicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.lansavik.R;
import com.lansavik.modules.colorpicker.ColorPickerModule;

/** The colour picker module. */
public class ColorPickerModuleImpl implements ColorPickerModule {

    /** Opens {@code ColorPickerActivity}, named, not linked, so the module does not depend on it. */
    @Override
    public Intent getPickIntent(Context context, boolean haveAlpha) {
        return new Intent().setClassName(context, "com.lansavik.module.colorpicker.ColorPickerActivity")
                .putExtra("option_have_alpha", haveAlpha);
    }

    /** Black, white, one of the presets color_0 to color_164 by its string, else the custom name. */
    @Override
    public String getColorName(Context context, int color) {
        if (color == Color.BLACK) {
            return context.getString(R.string.black);
        } else if (color == Color.WHITE) {
            return context.getString(R.string.white);
        }
        for (int i = 0; i < 165; i++) {
            int id = context.getResources().getIdentifier("color_" + i, "color", context.getPackageName());
            if (id != 0 && color == context.getResources().getColor(id)) {
                return context.getString(context.getResources().getIdentifier("color_" + i, "string",
                        context.getPackageName()));
            }
        }
        return context.getString(R.string.color_custom);
    }
}
