package com.lansavik.module.themes.apply;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.themes.ThemeFileParser;
import com.lansavik.module.themes.ThemesActivity;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.event.EventNotifier;
import com.lansavik.modules.eventnotify.event.EventReceiver;
import com.lansavik.modules.launcher.model.Theme;
import com.lansavik.modules.parser.ThemeParseException;

/**
 * Applies a theme to the desktop: its tile colour and cell background go into the configure store
 * (keys 1 and 103) and CellHelper, then the launcher reloads (the "settings" event 0) and comes to
 * the front.
 */
public class ThemeApplier {

    /** The intent of the themes screen. */
    public Intent createIntent(Context context) {
        return new Intent(context, ThemesActivity.class);
    }

    /** Applies the theme file at path; key names it in the statistics. */
    public void apply(Context context, String path, String key) {
        try {
            Theme theme = new ThemeFileParser().parse(path);
            apply(context, theme.getThemeColor(), theme.getPaperStyle());
        } catch (ThemeParseException e) {
            Logger.getErrorLogger().error("theme not applied: " + key + " " + e);
        }
    }

    /** Applies a tile colour and a cell background (paper 0 white, otherwise black). */
    public void apply(Context context, int color, int paper) {
        ConfigManager config = (ConfigManager) Injector.getModule("configure", ConfigManager.class);
        if (config != null) {
            config.put(context, 1, color);
            config.put(context, 103, paper);
        }
        CellHelper.getInstance().setThemeColor(color);
        CellHelper.getInstance().setCellBackgroundColor(
                CellHelper.toCellBackgroundColor(paper == 0 ? Color.WHITE : Color.BLACK));
        EventNotifier notifier = (EventNotifier) Injector.getModule("eventNotify", EventNotifier.class);
        Object receiver = notifier == null ? null : notifier.get("settings");
        if (receiver instanceof EventReceiver) {
            ((EventReceiver) receiver).onEvent(0, 0, null);
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }
}
