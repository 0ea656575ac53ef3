package com.lansavik.modules.launcher.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * What the launcher model reads from its host: the icon of a cell without one, and the cells now
 * on the desktop.
 */
public interface CellModelProvider {

    Drawable getDefaultIcon();

    List<CellItem> getCells();
}
