/*
 * A horizontal row: a vertical stack of title and tip takes the spare width, and a 32 dp square
 * view at the right stays gone until setViewColor shows it in that color. The constructor pads the
 * row 12 dp above and below, reads android:title and android:summary through text, and registers
 * the row with CellHelper, which tints it through setTintColor.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TintTarget;

/**
 * A WP settings line: a title over a smaller tip, and at the right a color swatch once
 * {@link #setViewColor} is called. In a layout android:title and android:summary set the title
 * and the tip.
 */
public class NormalPreference extends LinearLayout implements TintTarget {

    /**
     * The android namespace, so text reads the platform's own title and summary attributes from a
     * layout.
     */
    private static final String NS = "http://schemas.android.com/apk/res/android";

    private final TextView titleView;
    private final TextView tipsView;
    private final View colorView;

    public NormalPreference(Context context) {
        this(context, null);
    }

    public NormalPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(0, pad, 0, pad);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tipsView = new TextView(context);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(titleView);
        texts.addView(tipsView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        colorView = new View(context);
        colorView.setVisibility(GONE);
        addView(colorView, new LayoutParams(dp(32), dp(32)));

        if (attrs != null) {
            setTitle(text(context, attrs, "title"));
            setTips(text(context, attrs, "summary"));
        }
        CellHelper.registerTintTarget(this);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTips(CharSequence tips) {
        tipsView.setText(tips);
    }

    public CharSequence getTips() {
        return tipsView.getText();
    }

    public void setViewColor(int color) {
        colorView.setBackgroundColor(color);
        colorView.setVisibility(VISIBLE);
    }

    @Override
    public void setTintColor(int color) {
        titleView.setTextColor(color);
        // The tip gets CellHelper.withAlpha(color, 0x99), so it is drawn differently from the
        // title.
        tipsView.setTextColor(CellHelper.withAlpha(color, 0x99));
    }

    static CharSequence text(Context context, AttributeSet attrs, String name) {
        // A resource reference such as @string/x gives a nonzero id and is resolved with getText;
        // a literal value gives 0 and is returned as written, and an absent attribute gives null.
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        return res != 0 ? context.getText(res) : attrs.getAttributeValue(NS, name);
    }

    private int dp(int value) {
        // Rounds to whole pixels: 12 dp at density 1.5 gives 18 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
