package com.lansavik.module.launcher.view.cell;

/**
 * Alphas applied to the text and to the foreground (icon) of cells.
 */
public interface CellConfig {

	void setTextAlpha(int alpha);

	void setForegroundAlpha(int alpha);
}
