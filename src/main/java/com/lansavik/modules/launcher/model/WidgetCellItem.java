/*
 * Builds a hosted widget cell from its id and span; CellTypes.canResize answers false for this
 * WIDGET type.
 */
package com.lansavik.modules.launcher.model;

/**
 * A cell that hosts a system AppWidget.
 */
public class WidgetCellItem extends CellItem {

    private static final long serialVersionUID = 1L;

    public WidgetCellItem(int appWidgetId, int spanX, int spanY) {
        type = CellTypes.WIDGET;
        this.appWidgetId = appWidgetId;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
