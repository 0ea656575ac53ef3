/*
 * Copies the module's layout resource ids from R into public int constants of the same names, set
 * when the class loads.
 */
package com.lansavik.module.configure;

/** The configure module's layouts. */
public class ConfigLayouts {

    public static final int item_hide_app = R.layout.item_hide_app;
    public static final int item_select_city = R.layout.item_select_city;
    public static final int layout_background_setting = R.layout.layout_background_setting;
    public static final int layout_cell_setting = R.layout.layout_cell_setting;
    public static final int layout_city_select = R.layout.layout_city_select;
    public static final int layout_hide_app = R.layout.layout_hide_app;
}
