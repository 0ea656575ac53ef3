package com.lansavik.module.launcher;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.module.launcher.view.CellLayout;

/**
 * Applies the desktop settings to the cell layout: columns (configure key 0), cell gap in dp (2),
 * tile colour (1) and the background, icon and text alphas (3, 4, 5).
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
        layout.setCellColumnsCount((Integer) ConfigureUtils.getValue(launcher, 0,
                Integer.valueOf(layout.getDefaultCellColumns())));
        Integer space = ConfigureUtils.getValue(launcher, 2, (Integer) null);
        if (space != null) {
            layout.setCellPadding(Math.round(space * launcher.getResources().getDisplayMetrics().density));
        }
        Integer color = ConfigureUtils.getValue(launcher, 1, (Integer) null);
        if (color != null) {
            CellHelper.getInstance().setThemeColor(color);
        }
        int backgroundAlpha = (Integer) ConfigureUtils.getValue(launcher, 3, Integer.valueOf(0xb3));
        layout.setBackgroundAlphaColor(CellHelper.withAlpha(CellHelper.getInstance().getCellBackgroundColor(),
                backgroundAlpha));
        layout.setForegroundAlpha((Integer) ConfigureUtils.getValue(launcher, 4, Integer.valueOf(0xff)));
        layout.setTextAlpha((Integer) ConfigureUtils.getValue(launcher, 5, Integer.valueOf(0xff)));
    }
}
