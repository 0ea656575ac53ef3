package com.lansavik.module.launcher.view;

/**
 * Posted on a press; when it runs while the layout is still pressed, the press is a long press.
 */
class LongPressChecker implements Runnable {

    private final CellLayout layout;
    private boolean done;

    LongPressChecker(CellLayout layout) {
        this.layout = layout;
    }

    void reset() {
        done = false;
    }

    @Override
    public void run() {
        if (!done && layout.isPressed()) {
            done = true;
            layout.handleItemLongClick();
        }
    }
}
