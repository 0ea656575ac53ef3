package com.lansavik.module.configure.model;

/** A point of the 3x3 pattern grid: its centre, its number (1-9, row by row) and its state. */
public class PasswordCell {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_ERROR = 2;

    public float x;
    public float y;
    public int index;
    public int state = STATE_NORMAL;

    public PasswordCell(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }

    /** Column 0-2. */
    public int getGridX() {
        return (index - 1) % 3;
    }

    /** Row 0-2. */
    public int getGridY() {
        return (index - 1) / 3;
    }
}
