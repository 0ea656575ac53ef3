/*
 * Reads the dialog's text as a colour and hands it to the edit screen, or shows the refused text
 * as a tip.
 */
package com.lansavik.module.colorpicker;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;

/** Takes a typed colour (#RRGGBB or #AARRGGBB) as the edited one; other text is refused. */
class InputConfirmListener implements DialogInterface.OnClickListener {

    private final ColorEditActivity activity;
    private final EditText text;

    InputConfirmListener(ColorEditActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = text.getText().toString().trim();
        try {
            // A missing "#" is added, so "ff8800" reads as "#ff8800"; text that parseColor cannot
            // read throws IllegalArgumentException.
            int color = Color.parseColor(value.startsWith("#") ? value : "#" + value);
            // The picker is set first, so its hue and shade match the colour the activity then
            // takes.
            activity.colorPicker.setColor(color);
            activity.onColorChanged(color);
        } catch (IllegalArgumentException e) {
            activity.tip(value);
        }
    }
}
