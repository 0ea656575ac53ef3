package com.lansavik.module.launcher.view;

/**
 * Rows a group of cells moves by; shared by the {@link ViewRecord}s of that group.
 */
class MoveOffset {

    int distance;

    MoveOffset(int distance) {
        this.distance = distance;
    }
}
