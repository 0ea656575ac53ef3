package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.WpWidgetItem;

/**
 * Puts a new WpWidgetItem on the desktop below the others and binds its view.
 */
class AddWpWidgetTask extends ModelTask {

    private final WpWidgetItem item;

    AddWpWidgetTask(LauncherModel model, WpWidgetItem item) {
        super(model);
        this.item = item;
    }

    @Override
    public void run() {
        addAtEnd(item);
        bind(new Bind() {
            @Override
            public void run(ModelCallbacks callbacks) {
                callbacks.bindItemAdded(item);
            }
        });
    }
}
