package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.WidgetInfo;

import java.util.ArrayList;

/**
 * Counts the desktop cells of each launcher widget's type into its info.
 */
class UpdateWidgetsTask extends ModelTask {

    private final ArrayList<WidgetInfo> widgets;

    UpdateWidgetsTask(LauncherModel model, ArrayList<WidgetInfo> widgets) {
        super(model);
        this.widgets = widgets;
    }

    @Override
    public void run() {
        for (WidgetInfo widget : widgets) {
            UpdateWidgetTask.update(widget);
        }
    }
}
