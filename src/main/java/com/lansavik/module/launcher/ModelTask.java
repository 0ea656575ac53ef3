package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.CellItem;

/**
 * Work of the launcher model on its loader thread; binds go to the main thread.
 */
abstract class ModelTask implements Runnable {

    final LauncherModel model;

    ModelTask(LauncherModel model) {
        this.model = model;
    }

    ModelCallbacks callbacks() {
        LoaderCallbacks cb = model.callbacks != null ? model.callbacks.get() : null;
        return cb instanceof ModelCallbacks ? (ModelCallbacks) cb : null;
    }

    /** runs bind on the main thread with the live callbacks, if any */
    void bind(final Bind bind) {
        model.mainThreadQueue.post(new Runnable() {
            @Override
            public void run() {
                ModelCallbacks cb = callbacks();
                if (cb != null) {
                    bind.run(cb);
                }
            }
        });
    }

    /** stores a new cell in the row below all cells and adds it to the model */
    void addAtEnd(CellItem item) {
        int bottom = 0;
        synchronized (LauncherModel.sLock) {
            for (CellItem cell : LauncherModel.allItems) {
                bottom = Math.max(bottom, cell.getCellY() + cell.getSpanY());
            }
        }
        item.setCellX(0);
        item.setCellY(bottom);
        save(item);
    }

    void save(CellItem item) {
        model.database.save(item);
        if (!item.isInFolder()) {
            synchronized (LauncherModel.sLock) {
                if (!LauncherModel.allItems.contains(item)) {
                    LauncherModel.allItems.add(item);
                }
                LauncherModel.itemsById.put((long) item.getId(), item);
            }
            model.getCellModel().add(item);
        }
    }

    interface Bind {
        void run(ModelCallbacks callbacks);
    }
}
