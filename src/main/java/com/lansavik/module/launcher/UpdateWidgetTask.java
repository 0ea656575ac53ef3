/*
 * Counts how many cells in the shared item list have the widget's type and stores that number in
 * the widget. The static update lets UpdateWidgetsTask reuse it for a whole list.
 */
package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.WidgetInfo;

/**
 * Counts the desktop cells of a launcher widget's type into its info.
 */
class UpdateWidgetTask extends ModelTask {

    private final WidgetInfo widget;

    UpdateWidgetTask(LauncherModel model, WidgetInfo widget) {
        super(model);
        this.widget = widget;
    }

    @Override
    public void run() {
        update(widget);
    }

    static void update(WidgetInfo widget) {
        int count = 0;
        // allItems is read under sLock, the lock the loader holds while filling it.
        synchronized (LauncherModel.sLock) {
            for (CellItem item : LauncherModel.allItems) {
                if (item.getType() == widget.getType()) {
                    count++;
                }
            }
        }
        widget.setCount(count);
    }
}
