/*
 * A MatchView that reads text, size and colour from the match styleable attributes and applies
 * them when the text is non-empty. setText stores new text and reapplies the same style.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lansavik.module.lockscreen.R;

public class MatchTextView extends MatchView {
    float textSize;
    int textColor;
    String text;

    public MatchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public MatchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.match);
        // getDimension converts the size to pixels; the fallback of 25 is used as given.
        textSize = array.getDimension(R.styleable.match_textSize, 25);
        textColor = array.getColor(R.styleable.match_textColor, Color.WHITE);
        text = array.getString(R.styleable.match_text);
        array.recycle();
        applyStyle();
    }

    void applyStyle() {
        // Colour 0 gives a transparent background.
        setBackgroundColor(0);
        // With null or empty text nothing is styled or shown, and only the background is cleared.
        if (!TextUtils.isEmpty(text)) {
            setTextColor(textColor);
            setTextSize(textSize);
            setTextContent(text);
            show();
        }
    }

    public void setText(String text) {
        this.text = text;
        applyStyle();
    }
}
