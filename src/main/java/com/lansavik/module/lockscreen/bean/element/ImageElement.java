/*
 * Base for elements drawn as an image: once the element's host view is ready, its URI is loaded
 * through the registry's shared Picasso instance, resized to the view's current size and
 * center-cropped.
 */
package com.lansavik.module.lockscreen.bean.element;

import android.view.View;

import com.squareup.picasso.Picasso;
import com.lansavik.base.log.Logger;
import com.lansavik.module.lockscreen.registry.ElementRegistry;
import com.lansavik.module.lockscreen.view.ElementHost;
import com.lansavik.module.lockscreen.view.LockImageView;
import com.lansavik.modules.lockscreen.LockscreenConfig;

public abstract class ImageElement extends LockElement {

    public static String buildPictureUri(String name) {
        StringBuilder builder = new StringBuilder("data_file");
        builder.append("://").append(LockscreenConfig.BASE_DIR).append("picture/")
                .append(name);
        return builder.toString();
    }

    private String imageUri;

    private Picasso requestManager;

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }


    /**
     * Fetched lazily on first use, so the element must already have a screen with a view at that
     * point.
     */
    public Picasso getRequestManager() {
        if (requestManager == null) {
            requestManager = ElementRegistry.getInstance(getScreen().getView().getContext()).getPicasso();
        }
        return requestManager;
    }

    /**
     * Does nothing without a host or when the host view is not a LockImageView; a view not yet
     * laid out reports 0 width or height, and then only a warning is logged and no load starts.
     */
    @Override
    public void onScreenReady() {
        ElementHost host = getScreen();
        if (host == null) {
            return;
        }
        View view = host.getView();

        if (view instanceof LockImageView) {
            LockImageView imageView = (LockImageView) view;
            int width = imageView.getWidth();
            int height = imageView.getHeight();

            Logger.getInstance().log(getImageUri());
            if (width == 0 || height == 0) {
                Logger.getWarnings().warn("ImageElement with width 0 or height 0");
            } else {
                loadImage(imageView, width, height);
            }
        }

    }

    protected void loadImage(LockImageView imageView, int desiredWidth, int desiredHeight) {
        getRequestManager().load(getImageUri())
                .resize(desiredWidth, desiredHeight)
                .centerCrop()
                .into(imageView);
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("．ImageElement{");
        sb.append(super.toString());
        sb.append("mImageUri='").append(imageUri).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
