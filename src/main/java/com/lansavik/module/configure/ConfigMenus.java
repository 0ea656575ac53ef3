/*
 * Exposes the module's two menu resource ids as public constants.
 */
package com.lansavik.module.configure;

/** The configure module's menus. */
public class ConfigMenus {

    public static final int menu_hide_app = R.menu.menu_hide_app;
    /**
     * Holds R.menu.menu_cell_edit, not a menu of its own name.
     */
    public static final int menu_save_config = R.menu.menu_cell_edit;
}
