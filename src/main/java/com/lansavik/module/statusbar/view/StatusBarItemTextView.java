/*
 * A status-bar text item that appears and disappears by sliding vertically one icon height. Its
 * starting status comes from the statusBarStyle attributes: status 2 starts shifted up and status
 * 3 starts invisible. setStatus restarts from the shifted position and slides in, posting delayed
 * follow-up tasks for statuses 3 and 2, while setTheme picks black or white text.
 */
package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.anim.view.ViewAlphaHelper;
import com.anim.view.ViewAnimator;
import com.lansavik.module.statusbar.StatusBarDimens;
import com.lansavik.module.statusbar.StatusBarStyleable;
import com.lansavik.module.statusbar.StatusItem;

public class StatusBarItemTextView extends TextView implements StatusItem {

    /**
     * Default 2 matches the attribute default, so a view built without attributes starts shifted
     * up.
     */
    private int status = 2;
    private CharSequence text;
    boolean darkTheme;
    int iconHeight;

    public StatusBarItemTextView(Context context) {
        this(context, null);
    }

    public StatusBarItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta = context.obtainStyledAttributes(attrs, StatusBarStyleable.statusBarStyle);
        text = ta.getText(StatusBarStyleable.statusBarStyle_statusText);
        status = ta.getInt(StatusBarStyleable.statusBarStyle_status, 2);
        ta.recycle();

        setText(text);
        iconHeight = getResources().getDimensionPixelSize(StatusBarDimens.status_icon_height);
        if (status == 2) {
            ViewAlphaHelper.setTranslationY(this, -iconHeight);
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
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();

    }

    @Override
    public void slideOut() {
        // Returns to the same one-icon offset that the constructor and setStatus use for the
        // hidden position.
        ViewAnimator.animate(this)
                .translationY(-iconHeight)
                .setDuration(300)
                .setInterpolator(new AnticipateInterpolator())
                .start();
    }

    @Override
    public void setStatus(int status) {
        // Repeating the current status does nothing, so the delayed tasks are never posted twice
        // for one status.
        if (status == this.status) return;

        // Every transition first snaps the text up by one icon height, so the slide-in that
        // follows always starts from the same place.
        ViewAlphaHelper.setTranslationY(this, -iconHeight);

        // Status 3 slides in, then the tasks posted at 400 and 800 ms run in that order;
        // visibility is left as it was.
        if (status == 3) {
            slideIn();
            postDelayed(new TextHideStartTask(this), 400);
            postDelayed(new TextHideEndTask(this), 800);
        } else {
            setVisibility(View.VISIBLE);
        }

        // The idle task at 600 ms runs after the 300 ms slide-in has finished.
        if (status == 2) {
            slideIn();
            postDelayed(new TextIdleTask(this), 600);
        }

        if (status == 1) {
            slideIn();
        }

        this.status = status;

        postInvalidate();
    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void setLabel(CharSequence label) {
        setText(label);
    }

    @Override
    public void setTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        setTextColor(this.darkTheme ? Color.BLACK : Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to iconHeight while the measured text width is kept, matching the
        // one-icon slide distance.
        setMeasuredDimension(getMeasuredWidth(), iconHeight);
    }

}
