/*
 * Edit field whose border follows the shared text tint. Every constructor registers it with
 * CellHelper for both tint kinds and sets padding, minimum height and a 14dp text size.
 * setTextTint builds a new background with the focused shape tinted, while setTintColor keeps the
 * text black.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.lansavik.baseui.Dimens;
import com.lansavik.baseui.Drawables;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;
import com.lansavik.baseui.view.tint.TintDrawableHelper;
import com.lansavik.baseui.view.tint.TintTarget;

public class WpEditText extends EditText implements TextTintTarget, TintTarget {

    public WpEditText(Context context) {
        this(context, null);
    }

    public WpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setTintColor(int tintColor) {
        // The tint value is ignored, and the text stays opaque black whatever color arrives.
        setTextColor(0xff000000);
    }

    @Override
    public void setTextTint(int borderColor) {
        setBackground(createBackground(borderColor));
    }

    protected void initView() {
        CellHelper.registerTintTarget(this);
        CellHelper.registerTextTintTarget(this);
        setCursorVisible(true);

        int paddingBasic = getResources().getDimensionPixelSize(Dimens.weight_editor_padding);
        // Left padding is three basic units and the other sides one each, so a basic padding of
        // 4px gives 12, 4, 4, 4.
        setPadding(paddingBasic * 3, paddingBasic, paddingBasic, paddingBasic);
        setMinHeight(getResources().getDimensionPixelSize(Dimens.weight_editor_height));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    private Drawable createBackground(int borderColor) {
        Drawable back;

        // Before Honeycomb a ready-made selector is used, and borderColor has no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            back = getResources().getDrawable(Drawables.selector_edit_text);
        } else {
            Drawable normal = getResources().getDrawable(Drawables.base_shape_edit_default);
            Drawable focus = getResources().getDrawable(Drawables.base_shape_edit_focused);
            TintDrawableHelper helper = new TintDrawableHelper(getContext());
            // Only the focused shape is tinted, so the border shows the color only while the field
            // is enabled and focused.
            helper.tint(focus, borderColor);

            StateListDrawable listDrawable = new StateListDrawable();
            listDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focus.mutate());
            listDrawable.addState(new int[]{-android.R.attr.state_enabled}, normal.mutate());
            // Entries are matched in order and the empty state set matches anything, so it must
            // stay last as the fallback for an enabled but unfocused field.
            listDrawable.addState(new int[]{}, normal.mutate());

            back = listDrawable;
        }
        return back;
    }
}
