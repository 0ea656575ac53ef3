/*
 * Holds text styling values for a lock screen element and pushes them onto a LockTextView once the
 * element's host is ready. onScreenReady takes the host's view and passes it to applyToView only
 * when it is a LockTextView. applyToView copies the color, size and typeface, and skips each one
 * left at its unset value so the view keeps its own.
 */
package com.lansavik.module.lockscreen.bean.element;

import android.graphics.Typeface;
import android.view.View;

import com.lansavik.module.lockscreen.view.ElementHost;
import com.lansavik.module.lockscreen.view.LockTextView;

/**
 * 文字元素
 */
public class TextElement extends LockElement {

    private int textColor;
    /**
     * Read only through getTypeface and applyToView in this class; setTypefaceName stores a name,
     * not a Typeface object.
     */
    private Typeface typeface;
    private int textSize;
    private String typefaceName;
    private String style;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTypefaceName(String typefaceName) {
        this.typefaceName = typefaceName;
    }

    @Override
    public String toString() {
        return "．TextElement{" +
                "mTextColor=" + textColor +
                ", mTypefaceName=" + typefaceName +
                ", mStyle='" + style + '\'' +
                ", mSize=" + textSize +
                '}';
    }

    @Override
    public void onScreenReady() {
        ElementHost screen = getScreen();
        if (screen != null) {
            View view = screen.getView();
            if (view instanceof LockTextView) {
                applyToView((LockTextView) view);
            }
        }
    }

    public void applyToView(LockTextView view) {
        final int color = getTextColor();
        // A color of 0 counts as unset, so fully transparent black cannot be applied through this
        // path.
        if (color != 0)
            view.setTextColor(color);

        final int textSize = getTextSize();
        // Zero or a negative size counts as unset; any positive int is passed to the view as it
        // is.
        if (textSize > 0)
            view.setTextSize(textSize);

        final Typeface typeface = getTypeface();
        if (typeface != null)
            view.setTypeface(typeface);
    }

}
