package com.lansavik.baseui.view.menu;

import com.lansavik.base.log.Logger;

/** Debug log of the WP menu and the pages whose menus it shows. */
public class MenuDebugLogger {

    private static final MenuDebugLogger INSTANCE = new MenuDebugLogger();

    public static MenuDebugLogger getInstance() {
        return INSTANCE;
    }

    public void log(Object msg) {
        Logger.getInstance().debug("menu: " + msg);
    }
}
