package com.lansavik.module.launcher;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.module.launcher.view.CellLayout;

/**
 * Applies the desktop settings to the cell layout: columns (configure key 0), cell gap in dp (2),
 * tile colour (1), the background, icon and text alphas (3, 4, 5) and the background (103).
 */
class BindHelper {

    private final WpLauncher launcher;

    BindHelper(WpLauncher launcher) {
        this.launcher = launcher;
    }

    void refresh() {
        CellLayout layout = launcher.getCellLayout();
        if (layout == null) {
            return;
        }
        layout.setCellColumnsCount(ConfigureUtils.getValue(launcher, 0,
                Integer.valueOf(layout.getDefaultCellColumns())));
        Integer space = ConfigureUtils.getValue(launcher, 2, (Integer) null);
        if (space != null) {
            layout.setCellPadding(Math.round(space * launcher.getResources().getDisplayMetrics().density));
        }
        Integer color = ConfigureUtils.getValue(launcher, 1, (Integer) null);
        if (color != null) {
            CellHelper.getInstance().setThemeColor(color);
        }
        applyAlphas(layout);
        // the background (103): 0 white, 1 black (the page colours), 2 and up the wallpaper
        int paper = ConfigureUtils.getValue(launcher, 103, Integer.valueOf(1));
        launcher.setBackgroundColorValue(paper >= 2 ? 1474694658 : CellHelper.getInstance().getBackgroundColor());
    }

    /** The alphas reach the tiles the layout holds: applied again once the tiles are bound. */
    void applyAlphas(CellLayout layout) {
        int backgroundAlpha = ConfigureUtils.getValue(launcher, 3, Integer.valueOf(0xb3));
        layout.setBackgroundAlphaColor(CellHelper.withAlpha(CellHelper.getInstance().getCellBackgroundColor(),
                backgroundAlpha));
        layout.setForegroundAlpha(ConfigureUtils.getValue(launcher, 4, Integer.valueOf(0xff)));
        layout.setTextAlpha(ConfigureUtils.getValue(launcher, 5, Integer.valueOf(0xff)));
    }
}
