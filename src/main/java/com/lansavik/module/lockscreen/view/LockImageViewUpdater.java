package com.lansavik.module.lockscreen.view;

/** Loads an image element into its view once the view has its size. */
class LockImageViewUpdater implements Runnable {

    private final LockImageView view;

    LockImageViewUpdater(LockImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshElement();
    }
}
