/*
 * Exposes four drawable resource ids as constants, each taken from the generated R.drawable field
 * of the same name.
 */
package com.lansavik.baseui;

/** Drawable resource ids of the baseui views. */
public class Drawables {
    public static final int base_layer_image_bg = R.drawable.base_layer_image_bg;
    public static final int base_shape_edit_default = R.drawable.base_shape_edit_default;
    public static final int base_shape_edit_focused = R.drawable.base_shape_edit_focused;
    public static final int selector_edit_text = R.drawable.selector_edit_text;
}
