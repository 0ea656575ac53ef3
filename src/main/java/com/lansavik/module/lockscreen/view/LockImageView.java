/*
 * An image view that shows one ImageElement and reports its own lifecycle to it. Attach and detach
 * are forwarded to the element, and each size change posts a LockImageViewUpdater, so the refresh
 * runs on a later turn of the UI thread rather than inside the layout pass. The element is bound
 * to this view in the constructor, and no shown code replaces it.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansavik.base.log.Logger;
import com.lansavik.module.lockscreen.bean.element.ImageElement;
import com.lansavik.module.lockscreen.bean.element.LockElement;

public class LockImageView extends ImageView implements ElementHost {

    private ImageElement element;

    public LockImageView(Context context, LockElement element) {
        super(context);
        // The cast throws ClassCastException unless the element passed in is an ImageElement.
        this.element = (ImageElement) element;
        this.element.setScreen(this);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public LockLayoutParams getLockLayoutParams() {
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Returns null both when the parent assigned some other params type and when the view has
        // no layout params yet.
        if (layoutParams instanceof LockLayoutParams) {
            return (LockLayoutParams) layoutParams;
        } else {
            return null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        element.notifyAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        element.notifyDetached();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A refresh is requested so the image is redrawn at the new width and height.
        requestRefresh();
    }

    @Override
    public void requestRefresh() {
        post(new LockImageViewUpdater(this));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Save and restore only log the element's image URI; the actual state handling is left to
        // ImageView.
        Logger.getInstance().log(element.getImageUri());
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Logger.getInstance().log(element.getImageUri());
        super.onRestoreInstanceState(state);
    }

    @Override
    public ImageElement getElement() {
        return element;
    }

    public void refreshElement() {
        // Unlike requestRefresh, this calls into the element at once instead of posting.
        element.onScreenReady();
    }
}
