package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.WidgetCellItem;

/**
 * Puts a new WidgetCellItem on the desktop below the others and binds its view.
 */
class AddWidgetTask extends ModelTask {

    private final WidgetCellItem item;

    AddWidgetTask(LauncherModel model, WidgetCellItem item) {
        super(model);
        this.item = item;
    }

    @Override
    public void run() {
        addAtEnd(item);
        bind(new Bind() {
            @Override
            public void run(ModelCallbacks callbacks) {
                callbacks.bindWidgetItem(item);
            }
        });
    }
}
