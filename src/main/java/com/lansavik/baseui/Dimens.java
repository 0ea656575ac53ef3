/*
 * Gathers the library's dimension resource ids as public constants, each copied from the generated
 * R.dimen field of the same name, so other code can reach every size through one class instead of
 * R.
 */
package com.lansavik.baseui;

/** Dimension resource ids of the baseui views. */
public class Dimens {
    public static final int progress_window_circle = R.dimen.progress_window_circle;
    public static final int shape_stroke_width = R.dimen.shape_stroke_width;
    public static final int view_padding = R.dimen.view_padding;
    public static final int weight_editor_height = R.dimen.weight_editor_height;
    public static final int weight_editor_padding = R.dimen.weight_editor_padding;
    public static final int weight_switch_height = R.dimen.weight_switch_height;
    public static final int weight_switch_width = R.dimen.weight_switch_width;
    public static final int weight_thumb_height = R.dimen.weight_thumb_height;
    public static final int weight_thumb_width = R.dimen.weight_thumb_width;
}
