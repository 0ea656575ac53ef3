package com.lansavik.module.launcher.view;

/**
 * Per-child record of the row offset a relayout applies.
 */
class ViewRecord {

    /** Marks a child that stays put. */
    static final MoveOffset NONE = new MoveOffset(0);

    MoveOffset offset = NONE;

    static MoveOffset createOffset(int distance) {
        return new MoveOffset(distance);
    }

    void reset() {
        offset = NONE;
    }
}
