package com.lansavik.module.colorpicker;

/** Hears the hue chosen on a {@link ColorPickerView}. */
public interface ColorChangeListener {

    void onColorChanged(int color);
}
