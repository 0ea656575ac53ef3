package com.lansavik.module.lockscreen.bean.element;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.module.lockscreen.registry.ElementRegistry;
import com.lansavik.module.lockscreen.view.ElementHost;

/** An element of the lock screen: where it sits, and the view ({@link ElementHost}) showing it. */
public abstract class LockElement implements IElement {

    private int id;
    private int x, y;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int gravity;
    private boolean visible;
    private ElementHost screen;
    private IElement.OnAttachStateChangedListener attachStateListener;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    /** The element's touch action on the lock screen's activity; none by default. */
    @Override
    public void attachTo(Activity context) {
    }

    /** Set while the element is being touched. */
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public ElementHost getScreen() {
        return screen;
    }

    public void setScreen(ElementHost screen) {
        this.screen = screen;
    }

    /** The context of the view showing this element (the app's before it has one). */
    public Context getContext2() {
        return screen != null ? screen.getView().getContext() : ElementRegistry.getContext();
    }

    public void setAttachStateListener(IElement.OnAttachStateChangedListener listener) {
        this.attachStateListener = listener;
    }

    public void notifyAttached() {
        if (attachStateListener != null) {
            attachStateListener.onAttachStateChanged(this, true);
        }
    }

    public void notifyDetached() {
        if (attachStateListener != null) {
            attachStateListener.onAttachStateChanged(this, false);
        }
    }

    /** Shows or hides the element's view. */
    public void setViewVisible(boolean visible) {
        if (screen != null) {
            screen.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Brings the view up to date with the element; called once the view is ready. */
    public void onScreenReady() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + "}";
    }
}
