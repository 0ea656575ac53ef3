package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.ShortCutCellItem;

/**
 * Puts a new ShortCutCellItem on the desktop below the others and binds its view.
 */
class AddShortcutTask extends ModelTask {

    private final ShortCutCellItem item;

    AddShortcutTask(LauncherModel model, ShortCutCellItem item) {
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
