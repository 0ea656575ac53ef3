package com.lansavik.modules.launcher.model;

/**
 * A cell for a shortcut an app offered; the shortcut's intent is kept as a URI in className.
 */
public class ShortCutCellItem extends CellItem {

    private static final long serialVersionUID = 1L;

    public ShortCutCellItem(String title, String intentUri) {
        type = CellTypes.SHORTCUT;
        this.title = title;
        this.className = intentUri;
    }

    public String getIntentUri() {
        return className;
    }
}
