/*
 * A vertical list of TextView rows that acts as a spinner. When closed it shows only the selected
 * row; when open it shows every row, with a LayoutTransition animating the change. setItems builds
 * one row per id and label, and selectItem switches between the two states by changing child
 * visibility. A press marks the spinner open, the release opens it on the current row, and losing
 * focus closes it again. While closed, the theme color draws the border and the selected text;
 * while open, the theme colors every row and then the accent recolors the border and the selected
 * row.
 */
package com.lansavik.baseui.view.wp8;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.Dimens;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;
import com.lansavik.baseui.view.tint.TintTarget;

/**
 * Spinner组件
 */
public class WpSpinner extends LinearLayout implements TextTintTarget, TintTarget {

    //boolean展开
    private boolean open;

    //被选中的item id
    private int selectedChildId;

    SpinnerItemListener  itemListener;
    /**
     * Caller ids, one per row; selectIndex reports values[index] as the selected id, while the
     * other selection paths report the row's own view id.
     */
    private int[] values;

    DisplayMetrics displayMetrics = new DisplayMetrics();
    private GradientDrawable borderDrawable;

    int padding;
    private int selectedIndex;

    public WpSpinner(Context context) {
        this(context, null);
    }

    public WpSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        //把LinearLayout方向定义为垂直

        setOrientation(LinearLayout.VERTICAL);
        CellHelper.applyTheme((TintTarget) this);

        open = false;
        // Read once for the rows built later in setItems; the spinner's own padding is set to
        // zero.
        padding =getResources().getDimensionPixelSize(Dimens.view_padding);
        this.setPadding(0, 0, 0, 0);
        //LinearLayout动画
        if (Build.VERSION.SDK_INT > 10) {

            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(200);
            this.setLayoutTransition(transition);
        }
        //定义默认显示尺寸大小
        displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();

    }
    /**
     * Must run before selectIndex, which reads values.length. Rows are appended, labels must have
     * at least viewsId.length entries, and a second call adds new rows after the existing ones.
     */
    public void setItems(@NonNull int[] viewsId, @NonNull String[] labels, SpinnerItemListener listener){

        this.values = viewsId;
        this.itemListener = listener;


        for (int i = 0; i < viewsId.length; i++) {

            LayoutParams args = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView txt = new TextView(getContext());
            txt.setBackgroundColor(Color.TRANSPARENT);

            txt.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            txt.setPadding(padding, padding, padding, padding);
            txt.setVisibility(View.GONE);
            txt.setText(labels[i]);

            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txt.setOnClickListener(new ItemClickListener(this));
            // A row's id is its index shifted left four bits, so row 3 gets id 48.
            txt.setId(i << 4);

            addView(txt, args);
        }
        // Starts closed, showing only the first row.
        selectClosed(0);

    }
    public boolean isOpen(){

        return open;
    }

    /**
     * 立即选择指定索引的条目
     */
    public void selectIndex(int index){
        final int count = values.length;
        // Checks the index against the number of ids; selectItem checks it again against the child
        // count.
        if (count < 1 || index >= count || index < 0) {
            return;
        }

        selectClosed(index);
        selectedChildId = values[index];

    }
    /**
     * 折叠多余子条目,只显示base选中的子条目
     */
    private void selectClosed(int index) {
        selectItem(index, false);
    }
    private void selectOpen(int index){

        selectItem(index, true);
        CellHelper.applyTheme((TintTarget) this);
        CellHelper.applyAccent((TextTintTarget) this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CellHelper.applyTheme((TintTarget) this);
        CellHelper.applyAccent((TextTintTarget) this);
    }

    private void selectItem(int index, boolean isOpen) {

        Logger.primary().log(String.format("select[%d] and isOpen:%b ", index, isOpen));
        // An out-of-range index or an empty list leaves all state unchanged.
        if (index < 0 || getChildCount() < 1 || index >= getChildCount())
            return;

        selectedChildId = getChildAt(index).getId();
        this.selectedIndex = index;
        this.open = isOpen;
        // Open shows every row; closed hides every row and then shows only the selected one.
        if (isOpen) {
            setChildrenVisibility(View.VISIBLE);

            int[] location = new int[2];
            (getChildAt(getChildCount() - 1)).getLocationInWindow(location);
        } else {
            setChildrenVisibility(View.GONE);
            (getChildAt(index)).setVisibility(View.VISIBLE);
        }

        CellHelper.applyAccent((TextTintTarget) this);
        CellHelper.applyTheme((TintTarget) this);

    }
    private void setChildrenVisibility(int visibility) {

        TextView txt;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {

            txt = (TextView) getChildAt(i);
            txt.setVisibility(visibility);
        }

    }

    /**
     * 返回选中的Item ID
     * @return 返回当前ID
     */
    public int getSelectedChildID() {
        return selectedChildId;
    }

    /**
     * 获取Spinner当前选择的索引
     *
     * @return 目前选择的索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void applyAccentColor(int color) {
        if (isOpen()) {
            applyBorder(color);

            TextView txt;
            // getChildAt returns null for an index with no child, in which case only the border is
            // set.
            if ((txt = (TextView) getChildAt(selectedIndex)) != null) {
                txt.setTextColor(color);
            }
        }
    }

    @Override
    public void applyThemeColor(int color) {

        if (!isOpen()) {
            applyBorder(color);
            TextView txt;
            if ((txt = (TextView) getChildAt(selectedIndex)) != null) {
                txt.setTextColor(color);
            }
        } else {

            // When open, every row takes the theme color. selectOpen applies the accent after the
            // theme, so the selected row ends up in the accent color.
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTextColor(color);
            }

        }
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    private void applyBorder(int color) {

        // Created once, with a transparent fill so that only the stroke color shows, and installed
        // as the background.
        if (borderDrawable == null) {
            borderDrawable = new GradientDrawable();
            borderDrawable.setColor(Color.TRANSPARENT);
            setBackground(borderDrawable);
        }
        int width = getResources().getDimensionPixelOffset(Dimens.shape_stroke_width);
        borderDrawable.setStroke(width, color);

    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // Detaching drops the border; the next applyBorder builds a new one and installs it as the
        // background.
        if (borderDrawable != null) {
            borderDrawable.setCallback(null);
            unscheduleDrawable(borderDrawable);
            borderDrawable = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When closed, the spinner takes every touch itself, so a tap opens it instead of clicking
        // the visible row; when open, normal interception lets the rows receive their clicks.
        boolean flag = !isOpen();
        if (!flag) {
            flag = super.onInterceptTouchEvent(ev);
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean flag;
        if(e != null){
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Returning true on press keeps the gesture coming here. The press only sets
                    // the open flag so the accent reaches the border and the selected row, and the
                    // rows become visible on release through selectOpen.
                    open = true;
                    CellHelper.applyAccent((TextTintTarget) this);
                    return true;

                case MotionEvent.ACTION_UP:

                    selectOpen(selectedIndex);
                    break;

                default: break;
            }
        }
        // Release and all other actions also pass to LinearLayout's own handling after the steps
        // above.
        flag = super.onTouchEvent(e);
        return  flag;
    }
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocususedRect) {
        super.onFocusChanged(focused, direction, previouslyFocususedRect);
        Logger.secondary().log("onFocusChanged" + focused);
        // Losing focus collapses the list back to the selected row.
        if (!focused) {
            selectClosed(selectedIndex);
        }
    }



}
