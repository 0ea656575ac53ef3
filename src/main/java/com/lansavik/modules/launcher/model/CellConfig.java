package com.lansavik.modules.launcher.model;

/**
 * The desktop's cell settings (configure keys 0-5 and 7): columns, gap, alphas, colour and whether
 * long press is locked.
 */
public class CellConfig {

    public int columnCount = 6;
    public int cellSpace;
    public int backgroundAlpha = 0xff;
    public int foregroundAlpha = 0xff;
    public int textAlpha = 0xff;
    public int color;
    public boolean lockLauncher;
}
