/*
 * Shows one of two Menu-key dialogs of screen titles and starts the activity picked, by class name
 * inside the launcher's own package. Each menu is a pair of parallel arrays: the title at index i
 * labels the class name at index i, so each pair must keep the same length and order.
 */
package com.lansavik.module.launcher.screen;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.solrano.home.R;
import com.lansavik.base.log.Logger;
import com.lansavik.module.launcher.WpLauncher;

/**
 * The menus of the Menu key: on the desktop settings, themes, wallpaper and widgets; on the app
 * list search and hidden apps. Each entry opens that module's screen.
 */
public class ScreenHelper {

    private static final String[] HOME_SCREENS = {
            "com.lansavik.module.configure.activity.ConfigureActivity",
            "com.lansavik.module.themes.ThemesActivity",
            "com.lansavik.module.wallpaper.activity.WallPaperActivity",
            "com.lansavik.module.configure.activity.WidgetManagerActivity"
    };
    private static final int[] HOME_TITLES = {
            R.string.settings, R.string.theme_title, R.string.wallpaper, R.string.add_widgets
    };
    private static final String[] APPS_SCREENS = {
            "com.lansavik.module.search.ui.SearchActivity",
            "com.lansavik.module.configure.activity.HideAppActivity"
    };
    private static final int[] APPS_TITLES = {
            R.string.search_text, R.string.hidden_application
    };

    private final WpLauncher launcher;

    public ScreenHelper(WpLauncher launcher) {
        this.launcher = launcher;
    }

    public void showHomeMenu() {
        show(HOME_TITLES, HOME_SCREENS);
    }

    public void showAppsMenu() {
        show(APPS_TITLES, APPS_SCREENS);
    }

    private void show(int[] titles, final String[] screens) {
        CharSequence[] items = new CharSequence[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Titles are resolved from resources each time a menu opens, so they follow the
            // current locale.
            items[i] = launcher.getString(titles[i]);
        }
        // The listener's which is the tapped row index and indexes screens directly.
        new AlertDialog.Builder(launcher).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // "type" 122: the wallpaper screen opens on the wallpapers (the others ignore it)
                    launcher.startActivity(new Intent().setClassName(launcher, screens[which]).putExtra("type", 122));
                } catch (ActivityNotFoundException e) {
                    // A class the app lacks only logs a warning; the dialog closes on the tap
                    // anyway.
                    Logger.getDefault().warn("no screen " + screens[which]);
                }
            }
        }).show();
    }
}
