/*
 * Runs one frame of a timed zoom: it sets the scale by linear interpolation from the start time
 * and reposts itself on the view's handler until the duration is reached.
 */
package com.lansavik.imageedit;

/** One step of {@link ImageViewTouchBase#animateZoom}; posts itself again until the time is up. */
class ZoomRunnable implements Runnable {

    private final ImageViewTouchBase view;
    private final float durationMs;
    private final long startTime;
    private final float oldScale;
    private final float incrementPerMs;
    private final float centerX;
    private final float centerY;

    ZoomRunnable(ImageViewTouchBase view, float durationMs, long startTime, float oldScale,
            float incrementPerMs, float centerX, float centerY) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.oldScale = oldScale;
        this.incrementPerMs = incrementPerMs;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run() {
        // Elapsed is clamped so the last frame lands exactly on the target: from scale 1 at 0.002
        // per ms over 500 ms, the final call is zoomTo(2).
        float elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
        view.zoomTo(oldScale + incrementPerMs * elapsed, centerX, centerY);
        if (elapsed < durationMs) {
            view.handler.post(this);
        }
    }
}
