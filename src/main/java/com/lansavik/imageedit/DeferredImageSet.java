package com.lansavik.imageedit;

/** Sets a bitmap on an {@link ImageViewTouchBase} once it has been laid out. */
class DeferredImageSet implements Runnable {

    private final ImageViewTouchBase view;
    private final BitmapHolder holder;
    private final boolean reset;

    DeferredImageSet(ImageViewTouchBase view, BitmapHolder holder, boolean reset) {
        this.view = view;
        this.holder = holder;
        this.reset = reset;
    }

    @Override
    public void run() {
        view.setBitmapHolder(holder, reset);
    }
}
