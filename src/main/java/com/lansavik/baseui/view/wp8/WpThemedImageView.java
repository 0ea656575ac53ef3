/*
 * An ImageView that tints whatever getDrawable returns with the theme color from CellHelper at the
 * moment applyThemeColor runs. initTint, which subclasses can override, applies the theme once
 * during construction.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TintDrawableHelper;
import com.lansavik.baseui.view.tint.TintTarget;

/**
 * 图标填充颜色样式
 *
 */

public class WpThemedImageView extends ImageView implements TintTarget {
    public WpThemedImageView(Context context) {
        super(context);
        initTint();
    }

    public WpThemedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint();
    }

    public WpThemedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTint();
    }

    protected void initTint() {
        CellHelper.applyTheme(this);
    }

    /**
     * 自定义图标颜色样式
     *
     * @param color 填充ImageView颜色
     */
    @Override
    public void applyThemeColor(int color) {
        // With no image set, getDrawable returns null, and that null is passed to
        // TintDrawableHelper unchanged.
        TintDrawableHelper.tint(getDrawable(), color);
    }

}
