/*
 * Copies the configure module's view and menu item ids from R into public int constants, one per
 * id under the same name, set when the class loads.
 */
package com.lansavik.module.configure;

/** The configure module's view and menu ids. */
public class ConfigIds {

    /**
     * Entries are kept in alphabetical order, and each takes the same name as its R field.
     */
    public static final int button_select = R.id.button_select;
    public static final int cell_color_background = R.id.cell_color_background;
    public static final int cell_longtouch_edit = R.id.cell_longtouch_edit;
    public static final int common_list = R.id.common_list;
    public static final int grid_app_list = R.id.grid_app_list;
    public static final int hide_tip = R.id.hide_tip;
    public static final int ib_search = R.id.ib_search;
    public static final int image_background = R.id.image_background;
    /**
     * These three hold menu item ids; the other constants hold view ids.
     */
    public static final int menu_cancel = R.id.menu_cancel;
    public static final int menu_ok = R.id.menu_ok;
    public static final int menu_save = R.id.menu_save;
    public static final int paper_set_layout = R.id.paper_set_layout;
    public static final int progress_alpha_background = R.id.progress_alpha_background;
    public static final int progress_alpha_foreground = R.id.progress_alpha_foreground;
    public static final int progress_alpha_text = R.id.progress_alpha_text;
    public static final int progress_cell_space = R.id.progress_cell_space;
    public static final int result_list = R.id.result_list;
    public static final int search_key = R.id.search_key;
    public static final int spinner_style = R.id.spinner_style;
    public static final int text_tips = R.id.text_tips;
    public static final int text_title = R.id.text_title;
}
