package com.lansavik.modules.launcher.widget;

import com.lansavik.modules.launcher.model.CellTypes;

/**
 * Maps the widget type names of the widget list resources to cell types.
 */
public final class WidgetTypes {

    private WidgetTypes() {
    }

    /** the cell type of a widget name ("time", "gallery") or of a number; -1 when unknown */
    public static int idOf(String name) {
        if (name == null) {
            return -1;
        }
        if ("time".equals(name) || "weather".equals(name)) {
            return CellTypes.TIME;
        }
        if ("gallery".equals(name)) {
            return CellTypes.GALLERY;
        }
        try {
            return Integer.parseInt(name.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
