package com.lansavik.modules.launcher.model;

/**
 * A cell for one of the launcher's own widgets (clock and weather, photos...), made from its
 * WidgetInfo.
 */
public class WpWidgetItem extends CellItem {

    private static final long serialVersionUID = 1L;

    public WpWidgetItem(WidgetInfo info) {
        type = info.getType();
        title = info.getTitle();
        spanX = info.getSpanX();
        spanY = info.getSpanY();
    }
}
