/*
 * Handles BackgroundActivity's wallpaper spinner. It saves the position under key 103, repaints
 * tile backgrounds through CellHelper and updates the activity's wallpaper fields and panel. It
 * then saves EventSettings when the event notifier holds one.
 */
package com.lansavik.module.configure.activity;

import android.graphics.Color;
import android.view.View;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.wp8.SpinnerItemListener;
import com.lansavik.baseui.view.wp8.WpSpinner;
import com.lansavik.module.configure.ConfigStrings;
import com.lansavik.modules.event.settings.EventSettings;

/**
 * Stores the chosen background (key 103: 0 white, 1 black, 2 wallpaper, 3 live wallpaper), gives
 * the tiles the matching background colour and has the desktop apply it; the wallpaper choices
 * show the wallpaper panel.
 */
class SpinnerStyleListener implements SpinnerItemListener {

    private final BackgroundActivity activity;

    SpinnerStyleListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpinnerItemSelected(WpSpinner parent, View view, int position) {
        // wallpaperMode keeps the raw spinner position (0 to 3) for the activity's own use.
        activity.wallpaperMode = position;
        if (activity.configureModule != null) {
            activity.configureModule.put(activity, 103, position);
        }
        // Only position 0 gets a white base; positions 1, 2 and 3 all pass black to
        // toCellBackgroundColor.
        CellHelper.getInstance().setCellBackgroundColor(
                CellHelper.toCellBackgroundColor(position == 0 ? Color.WHITE : Color.BLACK));
        activity.liveWallpaper = position == 2;
        // Positions 2 and 3 show the panel. Its button reads global_to_select, filled with the
        // dynamic-wallpaper label for 3 or the cell-wallpaper label for 2. Positions 0 and 1 make
        // the panel INVISIBLE, so its space in the layout is kept.
        if (position >= 2) {
            activity.paperSetLayout.setVisibility(View.VISIBLE);
            activity.selectButton.setText(activity.getString(ConfigStrings.global_to_select,
                    activity.getString(position == 3 ? ConfigStrings.configure_background_dynamic_wallpaper
                            : ConfigStrings.launcher_cell_wallpaper)));
            activity.updateWallpaperPreview();
        } else {
            activity.paperSetLayout.setVisibility(View.INVISIBLE);
        }
        // settings is saved only when eventNotifier exists and its "settings" entry is an
        // EventSettings; key 103 has been stored either way.
        Object settings = activity.eventNotifier != null ? activity.eventNotifier.get("settings") : null;
        if (settings instanceof EventSettings) {
            ((EventSettings) settings).save();
        }
    }
}
