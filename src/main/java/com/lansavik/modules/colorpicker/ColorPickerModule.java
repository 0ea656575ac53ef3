package com.lansavik.modules.colorpicker;

import android.content.Context;
import android.content.Intent;

/** The colour picker (module key "ColorPicker"). */
public interface ColorPickerModule {

    /**
     * The picker screen; it answers "result_color_value" and the colour's name as "ColorPicker".
     */
    Intent getPickIntent(Context context, boolean haveAlpha);

    /** The name of a preset colour, or the custom-colour name. */
    String getColorName(Context context, int color);


    /** The text that names a colour on a settings line (its name). */
    String getTips(Context context, int color);
}
