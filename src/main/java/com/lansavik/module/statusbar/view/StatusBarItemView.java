/*
 * A status-bar icon item that draws one of two level-aware drawables, chosen by theme, centered in
 * an icon-sized box. It reads its starting status from the statusBarStyle attributes (default 2)
 * and hides by shifting up two icon heights. setStatus snaps the icon to rest for any status but 2
 * and toggles visibility, while slideIn and slideOut animate between rest and the hidden offset.
 */
package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.anim.view.ViewAlphaHelper;
import com.anim.view.ViewAnimator;
import com.lansavik.base.log.Logger;
import com.lansavik.module.statusbar.StatusBarDimens;
import com.lansavik.module.statusbar.StatusBarStyleable;
import com.lansavik.module.statusbar.StatusItem;

public class StatusBarItemView extends View implements StatusItem {
    private Drawable darkDrawable;
    private Drawable lightDrawable;
    private int status = 2;

    boolean dark;
    Rect bounds = new Rect();
    int minWidth;
    int iconWidth;
    int iconHeight;

    public StatusBarItemView(Context context) {
        this(context, null);
    }

    public StatusBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta = context.obtainStyledAttributes(attrs, StatusBarStyleable.statusBarStyle);
        darkDrawable = ta.getDrawable(StatusBarStyleable.statusBarStyle_darkDrawable);
        lightDrawable = ta.getDrawable(StatusBarStyleable.statusBarStyle_lightDrawable);
        minWidth = ta.getDimensionPixelSize(StatusBarStyleable.statusBarStyle_minWidth, 0);
        status = ta.getInt(StatusBarStyleable.statusBarStyle_status, 2);
        ta.recycle();

        iconWidth = getResources().getDimensionPixelSize(StatusBarDimens.status_icon_width);
        iconHeight = getResources().getDimensionPixelSize(StatusBarDimens.status_icon_height);

        // With neither drawable set the view only logs a warning, and onDraw then draws nothing.
        if (null == darkDrawable && null == lightDrawable) {
            Logger.primary().warn("wrong view define!!");
        }

        // Status 2 starts two icon heights above rest, status 3 starts invisible, and any other
        // value starts in place and visible.
        if (status == 2) {
            ViewAlphaHelper.setTranslationY(this, -2 * iconHeight);
        } else if (status == 3) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getViewId() {
        return getId();
    }

    @Override
    public int getStatus() {
        return status;
    }


    @Override
    public void slideIn() {
        ViewAnimator.animate(this)
                .translationY(0)
                .setDuration(400)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    @Override
    public void slideOut() {
        ViewAnimator.animate(this)
                .translationY(-2 * iconHeight)
                .setDuration(300)
                .setInterpolator(new AnticipateInterpolator())
                .start();

    }

    @Override
    public void setStatus(int status) {
        // There is no early return, so setting the same status again reapplies translation and
        // visibility.
        this.status = status;

        // Status 2 keeps its current translation, so the icon stays where it is until slideIn
        // runs.
        if (this.status != 2) {
            ViewAlphaHelper.setTranslationY(this, 0);
        }

        if (this.status == 3) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }

        postInvalidate();
    }

    @Override
    public void setLevel(int level) {
        // The level goes to both drawables, so a theme switch draws the same level.
        if (darkDrawable != null)
            darkDrawable.setLevel(level);
        if (lightDrawable != null)
            lightDrawable.setLevel(level);
        invalidate();
    }

    @Override
    public void setLabel(CharSequence label) {
    }

    @Override
    public void setTheme(boolean darkTheme) {
        this.dark = darkTheme;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: the width is the larger of minWidth and iconWidth, and the
        // height is always iconHeight.
        setMeasuredDimension(Math.max(minWidth, iconWidth), iconHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = null;
        // A true dark flag selects lightDrawable and false selects darkDrawable.
        if (this.dark)
            drawable = lightDrawable;
        else
            drawable = darkDrawable;

        if (drawable != null) {
            // The icon rectangle is centered; for example a width of 60 with iconWidth 40 gives l
            // = 10 and r = 50, and a height equal to iconHeight gives t = 0 and b = iconHeight.
            int l = (getWidth() - iconWidth) / 2;
            int t = (getMeasuredHeight() - iconHeight) / 2;
            int b = (getMeasuredHeight() + iconHeight) / 2;
            int r = l + iconWidth;
            bounds.set(l, t, r, b);

            // Clipping to the same rectangle keeps the drawable from painting outside the icon
            // box.
            canvas.clipRect(bounds);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }

    }
}
