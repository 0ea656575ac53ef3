/*
 * A Runnable for KeyguardStyleDetailActivity that derives the preview path from the style's
 * thumbnail URL and loads both images through ZipImages.
 */
package com.lansavik.module.configure.activity;

import com.lansavik.module.configure.util.ZipImages;

/** Shows the style's preview (its package's picture/screen_preview.jpg, else its thumbnail) once laid out. */
class PreviewLayoutListener implements Runnable {

    private final KeyguardStyleDetailActivity activity;

    PreviewLayoutListener(KeyguardStyleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String url = activity.style.getThumbUrl();
        // Only the file name is swapped, so ".../picture/screen_thumb.jpg" becomes
        // ".../picture/screen_preview.jpg". When ZipImages.load gives null for it, the thumbnail
        // URL itself is loaded.
        android.graphics.Bitmap preview = ZipImages.load(activity, url.replace("screen_thumb.jpg", "screen_preview.jpg"));
        activity.imageView.setImageBitmap(preview != null ? preview : ZipImages.load(activity, url));
    }
}
